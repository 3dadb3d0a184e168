/*
 * Gathers every missing asset path into one list rather than failing on the first. Names come from
 * two places: quoted ui, effect, map, item and media literals found in the main Java sources,
 * skipping files whose names match the exclusion pattern, and the data tables loaded once the
 * activity exists. Each .am named by a table is also opened and must have at least one frame in
 * every animation index its callers use.
 */
package a5game.leidian2PK_dianxin;

import static org.junit.Assert.assertTrue;

import a5game.leidian2.data.BlastData;
import a5game.leidian2.data.BossData;
import a5game.leidian2.data.BulletData;
import a5game.leidian2.data.EnemyData;
import a5game.leidian2.data.MapData;
import a5game.leidian2.data.PlaneData;
import a5game.leidian2.data.WeaponBulletData;
import a5game.leidian2.data.WingmanData;
import a5game.leidian2.item.ItemData;
import a5game.lucidanimation.AnimationFile;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Every name that the code and the data load is shipped, and each .am has what its callers play. */
public class AssetsTest extends GameHarness {
	List<String> missing = new ArrayList<>();

	/**
	 * Paths are relative to src/main/assets under the working directory.
	 */
	private void need(String path) {
		if (!new File("src/main/assets/" + path).isFile()) {
			missing.add(path);
		}
	}

	/**
	 * anims is how many leading animation indexes must each have a frame; 0 only checks the files
	 * and loads the .am.
	 */
	private void am(String dir, String am, String[] images, int anims) {
		need(dir + am + ".am");
		for (String i : images) {
			need(dir + i + ".png");
		}
		AnimationFile file = new AnimationFile();
		file.load(dir + am + ".am");
		for (int a = 0; a < anims; a++) {
			if (file.getAnimationFrameNum(a) <= 0) {
				missing.add(dir + am + ".am animation " + a);
			}
		}
	}

	@Test
	public void everyNameResolvesAndEveryAnimationPlays() throws Exception {
		// Group 1 is the path without quotes, e.g. "ui/bg_menu.jpg"; names built by concatenation
		// do not match and come from the tables below.
		Pattern literal = Pattern.compile("\"((ui|effect|map|item|media)/[\\w-]+\\.(png|jpg|ogg|am))\"");
		try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
			for (Path f : (Iterable<Path>) files::iterator) {
				String name = f.getFileName().toString();
				// Sources whose file name matches this pattern are not scanned.
				if (name.endsWith(".java") && !name.matches("GS_(Choice|Result|LogoAnim|Test)\\.java|XTestMotionNode\\.java|CutInSkillName\\.java|PkLayer\\.java")) {
					Matcher m = literal.matcher(Files.readString(f));
					while (m.find()) {
						need(m.group(1));
					}
				}
			}
		}
		// Creating the activity comes before loading the data tables.
		Robolectric.buildActivity(Leidian2Activity.class).create();
		ItemDataSet.loadData();
		Leidian2Data.init();
		for (PlaneData p : Leidian2Data.planeDatas) {
			// Planes need animations 0 to 6; bullets and items need up to their own
			// animationIndex, and blasts up to animID.
			am("plane/", p.amStr, p.imageStrs, 7);
			am("effect/", p.shootAmStr, p.shootImageStrs, 1);
		}
		for (WeaponBulletData b : Leidian2Data.weaponBulletDatas) {
			am("bullet/", b.amStr, b.imageStrs, b.animationIndex + 1);
		}
		for (WingmanData w : Leidian2Data.wingmanDatas) {
			am("wing/", w.amStr, w.imageStrs, 5);
		}
		for (EnemyData e : Leidian2Data.enemyDatas) {
			am("enemy/", e.amStr, e.imageStrs, 7);
			// White image sets share the same .am, so only their images are checked.
			am("enemy/", e.amStr, e.whiteImageStrs, 0);
		}
		for (BossData[] forms : Leidian2Data.bossDatas) {
			for (BossData b : forms) {
				// Every form needs 5 animations per form of the whole boss, e.g. a 3-form boss
				// needs 15 in each form's .am.
				am("enemy/", b.amStr, b.imageStrs, 5 * forms.length);
				am("enemy/", b.amStr, b.whiteImageStrs, 0);
				am("enemy/", b.amStr, b.blackImageStrs, 0);
			}
		}
		for (BulletData b : Leidian2Data.bulletDatas) {
			am("bullet/", b.amStr, b.imageStrs, 1);
		}
		for (BlastData b : Leidian2Data.blastDatas) {
			am("effect/", b.amStr, b.imageStrs, b.animID + 1);
		}
		for (ItemData[] sort : ItemDataSet.itemDatas) {
			for (ItemData i : sort) {
				am("item/", i.amStr, i.imageStrs, i.animationIndex + 1);
			}
		}
		for (MapData m : Leidian2Data.mapDatas) {
			for (String tile : m.bgIimageStrs) {
				need("map/" + tile);
			}
		}
		// Each row is directory, .am name without extension and the animation count, parsed with
		// Integer.parseInt; no images are listed for these.
		String[][] fixed = { { "ui/", "plane_menu", "2" }, { "ui/", "translate_cover", "3" }, { "ui/", "anim1_cover", "4" },
				{ "ui/", "letter1_startcg", "2" }, { "ui/", "letter_startcg3", "1" }, { "ui/", "peeked_peek", "5" },
				{ "ui/", "loading", "10" }, { "effect/", "levelup", "8" }, { "effect/", "shield", "2" },
				{ "effect/", "bisha0", "3" }, { "effect/", "bisha-lan", "1" }, { "effect/", "bishazi-3", "1" },
				{ "effect/", "trans", "1" }, { "map/", "bg3", "4" } };
		for (String[] f : fixed) {
			am(f[0], f[1], new String[0], Integer.parseInt(f[2]));
		}
		// The failure message names every missing path at once.
		assertTrue("missing: " + missing, missing.isEmpty());
	}
}
