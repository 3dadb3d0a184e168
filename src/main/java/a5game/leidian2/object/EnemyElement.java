package a5game.leidian2.object;

/**
 * An enemy: whether it drops loot when it dies, and which loot row.
 */
public abstract class EnemyElement extends MapElement {
	public abstract int getEnemyLootType();

	public abstract boolean isEnemyLoot();
}
