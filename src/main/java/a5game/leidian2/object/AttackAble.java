package a5game.leidian2.object;

/**
 * The owner of attack points and bullets: where its shots start, and its damage rate.
 */
public interface AttackAble {
	public int getAttackX();

	public int getAttackY();

	public float getAttackRate();
}
