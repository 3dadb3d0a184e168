// Writes the game's placeholder assets and data under src/main/assets: plain images (one solid
// shape each, with a word), .am animations in the layout of a5game.lucidanimation, the .xd tables
// and stage files in the layouts of a5game.leidian2.data, and short tones for the sounds.
// Run from the project's root: java tools/MakeAssets.java  (needs oggenc for the sounds)
import java.awt.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.List;
import java.util.regex.*;
import java.util.zip.GZIPOutputStream;
import javax.imageio.ImageIO;

/**
 * Images are drawn only on demand by img, and each size used is remembered in sizes. The animation
 * and table writers call img through am, so an image named only in a table still gets made.
 */
public class MakeAssets {
	/**
	 * All paths are relative to the working directory. Run from anywhere else, the files land in a
	 * different tree.
	 */
	static final File ROOT = new File("src/main/assets");
	/**
	 * Keyed by stem, so two images of the same file name in different folders share one entry and
	 * the later put wins. Filled first from SIZES, then by every img call; read by sizeOf and am.
	 */
	static final Map<String, int[]> sizes = new HashMap<>();
	// Cells placed other than centred on the frame's origin: name, x, y of the top-left corner.
	static final Map<String, int[]> OFFSETS = Map.of("loading0", new int[] { -240, -400 }, "loading1", new int[] { -240, 0 });
	// Colours and words picked where the name's own would hide what the screen shows ("" no word),
	// and frames drawn as an outline that leaves what they hold open.
	static final Map<String, Color> COLOURS = Map.of("go1_peek", new Color(0xD83020), "go2_peek", new Color(0x8C1C10),
			"letter2_peek", new Color(0xFFE000), "achList0", new Color(0x303848), "achList1", new Color(0xA0A0A0));
	/**
	 * An empty string here makes img draw no word at all.
	 */
	static final Map<String, String> WORDS = Map.of("letter2_peek", "GO", "achList0", "", "achList1", "", "rstLotteryRect", "");
	static final Set<String> OUTLINES = Set.of("rstLotteryRect");
	// Animations whose code reads more frames than they have images: file, frames (frame k draws image k % images).
	static final Map<String, Integer> FRAMES = Map.of("map/bg3.am", 4);

	// Sizes of fixed images, "name WxH" (name without folder and extension); others follow RULES.
	static final String SIZES = "logo0 300x120 hero 14x14 logo 300x120 translate_cover 360x140 ban 360x140 plane_menu 200x200 "
			+ "track_cover 40x300 smallplane_cover 60x60 anim1_cover 120x120 letter_cover 300x40 upbg_cover 480x160 "
			+ "bottom_cover 480x100 bottombg_cover 480x120 bottombglight_cover 480x20 close_cover 60x60 team_cover 400x480 "
			+ "loginBg 420x360 loginRect0 80x100 loginRect1 80x100 loginWord 300x40 jihuo_Compose 120x40 "
			+ "shopOk 120x56 smsBtn0 120x56 smsBtn1 120x56 go1_peek 140x60 go2_peek 140x60 back_peek0 100x56 back_peek1 100x56 "
			+ "x_updateall 56x56 smsNext 120x56 smsOK 120x56 smsX 56x56 smsBuyMust 420x300 "
			+ "bg_peek 460x420 show_peek 386x278 frame1_peek 470x790 letter_peek 300x40 letter2_peek 100x30 peeked_peek 90x90 "
			+ "plane11_peek 90x90 plane22_peek 90x90 plane33_peek 90x90 robot_peek 90x90 lock_menu 32x32 6666 64x64 golistfall 300x60 "
			+ "showrank 120x56 dialogBg 400x160 dialogIng 40x40 messageSkip 24x24 uiScore 60x28 uiCrystal 28x28 uiPause 56x56 "
			+ "uiEnergyBg 200x30 uiEnergy0 180x14 uiEnergy1 180x14 uiBomb 120x80 uiTrans 120x80 bombSupply 40x40 "
			+ "bosshp0 480x30 bosshp1 460x12 bosshp2 460x12 bosshp3 460x12 bosshp4 460x12 warning00 300x80 warning01 480x40 "
			+ "warning02 50x40 uiPlane0 24x24 uiPlane1 24x24 uiPlane2 24x24 uiPlane3 24x24 pauseBg0_0 300x80 pauseBg0_1 300x80 "
			+ "pauseBg1_0 300x80 pauseBg1_1 300x80 pauseResume 200x40 pauseBackRoom 200x40 pauseSoundOn 200x40 pauseSoundOff 200x40 "
			+ "pauseBomb 200x40 shopBg 420x400 loading6 300x20 loading7 300x20 loading8 200x40 rstLotteryRect 366x96 rstLotteryUg 14x90 "
			+ "rstLotteryItem0 100x70 rstLotteryItem1 100x70 rstLotteryItem2 100x70 rstLotteryItem3 100x70 achList0 440x120 "
			+ "achList1 440x120 namelabel 320x160 achTop 480x120 "
			+ "achBottom 480x100 achFlag 30x30 achPoint 12x12 stageClass0 48x48 stageClass1 48x48 stageClass2 48x48 "
			+ "tiaoguo_startcg 100x50 letter1_startcg 400x60 letter2_startcg 400x60 letter_startcg3 400x60 cg3Word 400x60 "
			+ "land_startcg 480x200 mark_Compose 200x200 update_menu 200x70 bg11_update 360x70 bg22_update 360x70 "
			+ "bg3_update 440x120 update1_update 100x70 update2_update 100x70 update3_update 100x40 update_update 60x60 "
			+ "rect1_update 16x16 rect2_update 16x16 xian_update 360x4 crystal_update 40x40 letter_update 200x30 "
			+ "stageSelectBg 400x320 letter1_update 200x30 get1_update 120x56 get2_update 120x56 updateall1_update 120x56 updateall2_update 120x56";
	// Rules by name for the rest: regex, size.
	static final String[][] RULES = { { "ui/icon\\d_update\\.png", "50x50" }, { "ui/\\w+_update\\.png", "150x30" }, { ".*\\.jpg$", "480x800" }, { "(ui|map)/bg.*\\.png$", "480x800" },
			{ ".*(rstNum|uiNum|num_update|numall_update).*", "200x24" }, { "ui/loadingBg.*", "360x300" },
			{ "ui/loading[01]\\.png", "480x400" }, { "ui/loading[2-7]\\.png", "300x60" }, { "ui/(B?stageName|bossName).*", "300x40" },
			{ "ui/(blue|yellow|boss|worldpk|start)\\w*_menu\\.png", "220x70" }, { "ui/\\w+[12]_cover\\.png", "90x70" },
			{ "ui/.*_cover\\.png", "130x50" }, { "ui/.*Btn.*", "120x56" }, { "ui/.*", "120x60" },
			{ "map/.*", "480x800" }, { "effect/.*", "64x64" } };

	/**
	 * SIZES must be loaded before any img call, because sizeOf reads sizes first and would
	 * otherwise fall through to RULES.
	 */
	public static void main(String[] a) throws Exception {
		String[] s = SIZES.split(" ");
		// SIZES alternates name and size tokens, so i steps by two.
		for (int i = 0; i < s.length; i += 2) {
			sizes.put(s[i], wh(s[i + 1]));
		}
		fixedImages();
		fixedAnimations();
		tables();
		sounds();
	}

	/**
	 * "120x60" gives {120, 60}. A token without a number on each side of the x throws.
	 */
	static int[] wh(String s) {
		String[] p = s.split("x");
		return new int[] { Integer.parseInt(p[0]), Integer.parseInt(p[1]) };
	}

	/**
	 * "ui/shopBg.png" gives "shopBg". A name with no dot makes substring throw, which is why am
	 * appends ".x" before calling it.
	 */
	static String stem(String path) {
		String n = path.substring(path.lastIndexOf('/') + 1);
		return n.substring(0, n.lastIndexOf('.'));
	}

	// Images -------------------------------------------------------------------------------

	static int[] sizeOf(String path) {
		// A fixed size beats every rule and matches by stem alone, so the folder does not matter.
		int[] v = sizes.get(stem(path));
		if (v != null) {
			return v;
		}
		// Rules are tried in order and the first whole-path match wins. "ui/icon3_update.png" gets
		// 50x50 before the general "_update" rule could give it 150x30.
		for (String[] r : RULES) {
			if (path.matches(r[0])) {
				return wh(r[1]);
			}
		}
		// A path that no fixed name and no rule covers gets 48x48.
		return new int[] { 48, 48 };
	}

	/** One solid shape in a colour of its own name, with a word from its name. */
	static int[] img(String path) throws IOException {
		return img(path, sizeOf(path));
	}

	/**
	 * The size is recorded even when the file already exists, so later am calls use the size asked
	 * for here. An existing file is never redrawn or read.
	 */
	static int[] img(String path, int[] size) throws IOException {
		sizes.put(stem(path), size);
		File f = new File(ROOT, path);
		if (f.exists()) {
			return size;
		}
		f.getParentFile().mkdirs();
		int w = size[0], h = size[1];
		boolean jpg = path.endsWith(".jpg");
		// JPEG has no alpha channel, so backgrounds are drawn in RGB.
		BufferedImage bi = new BufferedImage(w, h, jpg ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = bi.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		// String.hashCode is fixed for a given string, so a path gets the same colour on every
		// run. The low 16 bits choose the hue, and bits 16-17 add 0 to 0.3 to a saturation of
		// 0.55.
		int hash = path.hashCode();
		String word = stem(path);
		Color c = COLOURS.getOrDefault(word,
				Color.getHSBColor((hash & 0xFFFF) / 65536f, 0.55f + ((hash >> 16) & 3) * 0.1f, jpg ? 0.35f : 0.8f));
		g.setColor(c);
		// Whole-string match, so only paths whose first folder is one of these count as objects
		// and are drawn as ovals filling the cell.
		boolean object = path.matches("(plane|enemy|bullet|wing|item|effect)/.*");
		// The outline test comes first, so an outlined name is never filled. The round-rect corner
		// is at most 16 and at most half the height, e.g. 8 for a 120x16 image.
		if (OUTLINES.contains(word)) {
			g.setStroke(new BasicStroke(8));
			g.drawRoundRect(4, 4, w - 8, h - 8, 16, 16);
		} else if (object) {
			g.fillOval(0, 0, w, h);
		} else if (jpg) {
			g.fillRect(0, 0, w, h);
		} else {
			g.fillRoundRect(0, 0, w, h, Math.min(16, h / 2), Math.min(16, h / 2));
		}
		// Weighted brightness with weights 0.3, 0.59 and 0.11. Below 140 the text is white,
		// otherwise black.
		boolean dark = c.getRed() * 0.3 + c.getGreen() * 0.59 + c.getBlue() * 0.11 < 140;
		g.setColor(dark ? Color.WHITE : Color.BLACK);
		// Number strips get the digits 0-9 at even steps. A 200x24 strip puts a digit every 20
		// pixels, in a 20-point font.
		if (path.matches(".*(rstNum|uiNum|num_update|numall_update).*")) {
			g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, h - 4));
			for (int i = 0; i < 10; i++) {
				g.drawString("" + i, i * w / 10 + 3, h - 4);
			}
		} else if (w >= 24 && h >= 12) {
			// Without a WORDS entry, a trailing "_suffix" or digit run is cut, then any digits
			// left at the end. "bg11_update" becomes "bg11", then "bg"; "pauseBg0_1" becomes
			// "pauseBg".
			word = WORDS.getOrDefault(word, word.replaceAll("(_\\w*|\\d+)$", "").replaceAll("\\d+$", ""));
			// The font starts at two thirds of the height, capped at 22. It shrinks one point at a
			// time until the word fits within w - 4 or reaches 8, where it may still overflow.
			int fs = Math.min(h * 2 / 3, 22);
			g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, fs));
			FontMetrics fm = g.getFontMetrics();
			while (fm.stringWidth(word) > w - 4 && fs > 8) {
				g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, --fs));
				fm = g.getFontMetrics();
			}
			// Centred across; the baseline at (h + ascent - descent) / 2 centres the glyph box
			// vertically.
			g.drawString(word, (w - fm.stringWidth(word)) / 2, (h + fm.getAscent() - fm.getDescent()) / 2);
		}
		g.dispose();
		ImageIO.write(bi, jpg ? "jpg" : "png", f);
		return size;
	}

	/** Every fixed image name in the code of the states that the program reaches. */
	static void fixedImages() throws IOException {
		// Matches only whole quoted literals such as "ui/shopBg.png" under these four folders. The
		// calls after the scan add names that are not written out whole.
		Pattern p = Pattern.compile("\"((ui|effect|map|item)/[\\w-]+\\.(png|jpg))\"");
		// Files named here are not scanned, so images that only they mention are not made by the
		// scan.
		Set<String> skip = Set.of("GS_Choice.java", "GS_Result.java", "GS_LogoAnim.java", "GS_Test.java",
				"XTestMotionNode.java", "CutInSkillName.java", "PkLayer.java");
		try (var files = Files.walk(Paths.get("src/main/java"))) {
			// The cast lets a for-each loop run over the Stream; the enclosing try closes it.
			for (Path f : (Iterable<Path>) files::iterator) {
				if (f.toString().endsWith(".java") && !skip.contains(f.getFileName().toString())) {
					Matcher m = p.matcher(Files.readString(f));
					while (m.find()) {
						img(m.group(1));
					}
				}
			}
		}
		img("logo0.png");
		img("logo.png");
		img("ui/messageSkip.png");
		for (int i = 0; i < 15; i++) {
			img("ui/stageName" + i + ".png");
		}
		// Falls under the "(B?stageName|bossName)" rule, so it gets 300x40 like the numbered ones.
		img("ui/stageName-4.png");
		for (int i = 0; i < 13; i++) {
			img("ui/bossName" + i + ".png");
			img("ui/BstageName" + i + ".png");
		}
		for (int i = 0; i < 8; i++) {
			img("ui/loading" + i + ".png");
		}
		for (int i = 0; i < 6; i++) {
			img("ui/loadingBg" + i + ".png");
			img("ui/letter1_updateall" + i + ".png");
		}
		for (int i = 0; i < 4; i++) {
			img("ui/uiPlane" + i + ".png");
			img("ui/rstLotteryTitle" + i + ".png");
			img("effect/bisha" + i + ".png");
			for (int j = 0; j < 4; j++) {
				// These 120x120 cells are what effect/bishazi-3.am and bishazi-4.am later find in
				// sizes under the stems "0-0" to "1-3".
				img("effect/" + i + "-" + j + ".png", new int[] { 120, 120 });
			}
		}
		for (int i = 1; i <= 3; i++) {
			img("map/daxingxing" + i + ".png", new int[] { 60, 60 });
		}
	}

	// Animations ---------------------------------------------------------------------------

	/**
	 * An .am file whose images are the given files (folder/name without ".png" taken from path's
	 * folder): image k is one cell of the whole image, frame k draws cell k % images centred on the
	 * origin with its body and attack boxes, and animation a shows frame slotOf[a] (default a % images)
	 * for frames x frameTime ticks.
	 */
	static void am(String path, String[] images, int anims, int frames, int frameTime, int[] slotOf) throws IOException {
		// Unlike img, an existing .am file is always overwritten.
		File f = new File(ROOT, path);
		f.getParentFile().mkdirs();
		String dir = path.substring(0, path.lastIndexOf('/') + 1);
		// The stream is gzip-compressed and big-endian, as DataOutputStream writes.
		try (DataOutputStream o = new DataOutputStream(new GZIPOutputStream(new FileOutputStream(f)))) {
			o.writeInt(100);
			o.writeInt(20);
			o.writeInt(frameTime);
			int[][] wh = new int[images.length][];
			// Each image is written as its stem followed by one cell that covers it whole: count
			// 1, x 0, y 0, width, height.
			o.writeShort(images.length);
			for (int k = 0; k < images.length; k++) {
				// A name without a slash is taken from the .am's own folder. "ui/6666" has one and
				// is used as given.
				String n = images[k].contains("/") ? images[k] : dir + images[k];
				// A size already known is reused without drawing. Otherwise img draws the image at
				// its sizeOf size, and .jpg names keep their extension.
				wh[k] = sizes.containsKey(stem(n + ".x")) ? sizes.get(stem(n + ".x")) : img(n.endsWith(".jpg") ? n : n + ".png");
				o.writeUTF(stem(n + ".x"));
				o.writeShort(1);
				o.writeShort(0);
				o.writeShort(0);
				o.writeShort(wh[k][0]);
				o.writeShort(wh[k][1]);
			}
			// One frame per image unless FRAMES says otherwise. map/bg3.am has two images and four
			// frames, which draw cells 0, 1, 0, 1.
			int frameCount = FRAMES.getOrDefault(path, images.length);
			o.writeShort(frameCount);
			for (int k = 0; k < frameCount; k++) {
				int cell = k % images.length, w = wh[cell][0], h = wh[cell][1];
				// The default offset centres the cell, e.g. a 64x64 cell starts at (-32, -32).
				// loading0 (480x400) sits above the origin and loading1 below it, together
				// covering 480x800.
				int[] at = OFFSETS.getOrDefault(stem(images[cell] + ".x"), new int[] { -w / 2, -h / 2 });
				o.writeShort(1);
				o.writeShort(cell);
				o.writeShort(0);
				o.writeShort(at[0]);
				o.writeShort(at[1]);
				o.writeByte(0);
				// A plane's body (what enemy bullets hit) is the middle third of its cell.
				int d = path.startsWith("plane/") ? 3 : 1;
				// Integer steps for a 64x64 plane with d = 3: 64 × 2 / 3 / 2 = 21, so the body
				// starts at (-11, -11) and is 21 wide. With d = 1 the body is the whole cell.
				o.writeShort(at[0] + w * (d - 1) / d / 2);
				o.writeShort(at[1] + h * (d - 1) / d / 2);
				o.writeShort(w / d);
				o.writeShort(h / d);
				// The second box, the attack box, always covers the whole cell.
				o.writeShort(at[0]);
				o.writeShort(at[1]);
				o.writeShort(w);
				o.writeShort(h);
			}
			// Every entry of an animation points at the same frame for frameTime ticks. An
			// animation is therefore one still frame held for frames × frameTime ticks.
			o.writeShort(anims);
			for (int a = 0; a < anims; a++) {
				o.writeShort(0);
				o.writeShort(frames);
				for (int i = 0; i < frames; i++) {
					// Without slotOf, plane_menu's two animations show frames 0 and 1. With it,
					// slotOf needs at least anims entries; in loading.am, animations 4 and 5 both
					// show frame 2.
					o.writeShort(slotOf != null ? slotOf[a] : a % images.length);
					o.writeShort(frameTime);
					o.writeByte(0);
					o.writeFloat(0);
					o.writeByte(0);
					o.writeFloat(0);
					o.writeFloat(0);
					o.writeFloat(0);
				}
			}
		}
	}

	/**
	 * Draws every image at w×h first, so the main writer finds each size in sizes instead of
	 * asking sizeOf.
	 */
	static void am(String path, String[] images, int anims, int frames, int frameTime, int[] slotOf, int w, int h)
			throws IOException {
		String dir = path.substring(0, path.lastIndexOf('/') + 1);
		for (String n : images) {
			img(dir + n + ".png", new int[] { w, h });
		}
		am(path, images, anims, frames, frameTime, slotOf);
	}

	/**
	 * Comma-separated images, with four entries of three ticks per animation.
	 */
	static void am(String path, String images, int anims) throws IOException {
		am(path, images.split(","), anims, 4, 3, null);
	}

	/**
	 * Most of these stems are in SIZES. "levelup" and "guide" fall to the effect rule (64x64), and
	 * bg3_1 and bg3_2 to the background rule (480x800).
	 */
	static void fixedAnimations() throws IOException {
		am("ui/plane_menu.am", "track_cover,plane_menu,smallplane_cover", 2);
		am("ui/translate_cover.am", "translate_cover,ban", 3);
		am("ui/anim1_cover.am", "anim1_cover", 4);
		am("ui/jihuo_Compose.am", "jihuo_Compose", 1);
		am("ui/letter1_startcg.am", new String[] { "letter1_startcg", "letter2_startcg" }, 2, 10, 6, null);
		am("ui/letter_startcg3.am", new String[] { "letter_startcg3" }, 1, 10, 6, null);
		am("ui/peeked_peek.am", "peeked_peek", 5);
		am("ui/shangchuan.am", "ui/6666", 1);
		am("ui/loading.am", "loading0,loading1,loading2,loading3,loading4,loading5,loading6,loading7".split(","), 10, 4, 3,
				new int[] { 0, 1, 0, 1, 2, 2, 3, 4, 5, 6 });
		am("ui/dialogIng.am", "dialogIng", 1);
		am("ui/update_update.am", "update_update", 1);
		am("ui/cg3Word.am", "cg3Word", 1);
		am("effect/guide.am", "guide", 1);
		am("effect/hero.am", "hero", 1);
		am("effect/levelup.am", "levelup", 8);
		am("effect/shield.am", "shield,shield02", 2);
		for (int i = 0; i < 4; i++) {
			am("effect/bisha" + i + ".am", "bisha" + i, 3);
		}
		am("effect/bisha-lan.am", "bisha-lan", 1);
		am("effect/bishazi-3.am", "0-0,0-1,0-2,0-3", 1);
		am("effect/bishazi-4.am", "1-0,1-1,1-2,1-3", 1);
		am("effect/trans.am", "trans", 1);
		am("map/jidi-qiao.am", "jidi-qiao", 1);
		am("map/bg3.am", "bg3_1,bg3_2", 4);
	}

	// Tables -------------------------------------------------------------------------------

	static DataOutputStream xd(String path, int count) throws IOException {
		File f = new File(ROOT, path);
		f.getParentFile().mkdirs();
		DataOutputStream o = new DataOutputStream(new FileOutputStream(f));
		o.writeInt(1);
		o.writeUTF(stem(path));
		o.writeInt(count);
		return o;
	}

	static void tables() throws IOException {
		// Items: crystal (sort 0) and the five upgrades (sort 1: weapon, wingman, life, bomb, shield).
		try (DataOutputStream o = xd("cfg/item_crystal.xd", 1)) {
			o.writeInt(0);
			o.writeShort(0);
			o.writeInt(10);
			item(o, "crystal0", 24);
		}
		try (DataOutputStream o = xd("cfg/item_upgrade.xd", 5)) {
			for (int i = 0; i < 5; i++) {
				o.writeInt(i);
				o.writeShort(0);
				o.writeByte(i);
				o.writeInt(1);
				item(o, "up" + i, 32);
			}
		}
		// The enemy rows name these ids. Enemy 2's "0" drops row 0 (sort 1, item 0, the weapon
		// upgrade), and enemies 3 and 1 drop 20 and 5 of sort 0 through rows 13 and 14.
		try (DataOutputStream o = xd("data/loot_data.xd", 8)) {
			// id, sort, item, level, number
			int[][] rows = { { 0, 1, 0, 0, 1 }, { 1, 1, 0, 0, 2 }, { 2, 1, 2, 0, 1 }, { 3, 1, 3, 0, 1 }, { 4, 1, 4, 0, 1 },
					{ 5, 1, 1, 0, 1 }, { 13, 0, 0, 0, 20 }, { 14, 0, 0, 0, 5 } };
			for (int[] r : rows) {
				o.writeInt(r[0]);
				o.writeByte(r[1]);
				o.writeShort(r[2]);
				o.writeShort(r[3]);
				o.writeInt(r[4]);
			}
		}
		try (DataOutputStream o = xd("data/achievement_data.xd", ACH.length)) {
			for (int i = 0; i < ACH.length; i++) {
				// Each ACH entry splits into name, description and a level byte; the row id is the
				// entry's index.
				String[] r = ACH[i].split("\\|");
				o.writeInt(i);
				o.writeUTF(r[0]);
				o.writeUTF(r[1]);
				o.writeByte(Integer.parseInt(r[2]));
			}
		}
		// Planes 0-3 (3 the robot) at grades 0-4, their weapon bullets (id plane*10+grade, grade+1
		// shots a burst) and wingmen (two from grade 0; the later grades add none).
		try (DataOutputStream o = xd("data/plane_data.xd", 20)) {
			for (int p = 0; p < 4; p++) {
				// The robot (plane 3) is drawn at 80 pixels and the others at 64.
				am("plane/plane" + p + ".am", new String[] { "plane" + p }, 7, 2, 3, null, p == 3 ? 80 : 64, p == 3 ? 80 : 64);
				am("effect/shoot" + p + ".am", new String[] { "shoot" + p }, 1, 2, 2, null, 24, 24);
				for (int g = 0; g < 5; g++) {
					o.writeInt(p);
					o.writeByte(g);
					o.writeUTF("plane" + p);
					o.writeUTF("plane" + p);
					o.writeInt(3);
					// This id is the weapon-bullet row written below with the same p * 10 + g.
					o.writeUTF("" + (p * 10 + g));
					o.writeUTF("shoot" + p);
					o.writeUTF("shoot" + p);
					o.writeShort(0);
					o.writeShort(-40);
					o.writeByte(2);
				}
			}
		}
		try (DataOutputStream o = xd("data/weapon-bullet_data.xd", 24)) {
			for (int p = 0; p < 4; p++) {
				am("bullet/wb" + p + ".am", new String[] { "wb" + p }, 1, 2, 3, null, 10, 24);
				for (int g = 0; g < 5; g++) {
					StringBuilder offs = new StringBuilder();
					// g + 1 shots spaced 14 apart around 0. For g = 2 that is "-14,0;0,0;14,0",
					// with attack 10 + 4 × 2 = 18.
					for (int k = 0; k <= g; k++) {
						offs.append(k > 0 ? ";" : "").append(k * 14 - g * 7).append(",0");
					}
					weaponBullet(o, p * 10 + g, "wb" + p, g + 1, 0.15f, 18, offs.toString(), 10 + 4 * g, 1);
				}
			}
			am("bullet/wbw.am", new String[] { "wbw" }, 1, 2, 3, null, 8, 16);
			for (int p = 0; p < 4; p++) {
				// Ids 100-103 are the wingman bullets that each wingman row names twice.
				weaponBullet(o, 100 + p, "wbw", 1, 0.4f, 15, "", 5, -1);
			}
		}
		try (DataOutputStream o = xd("data/wingman_data.xd", 20)) {
			for (int p = 0; p < 4; p++) {
				am("wing/wing" + p + ".am", new String[] { "wing" + p }, 5, 2, 3, null, 28, 28);
				for (int g = 0; g < 5; g++) {
					o.writeInt(p);
					o.writeByte(g);
					o.writeUTF("wing" + p);
					o.writeUTF("wing" + p);
					// Only grade 0 lists positions: two wingmen at (-50, 30) and (50, 30).
					o.writeUTF(g == 0 ? "-50,30;50,30" : "");
					o.writeUTF("20,20");
					o.writeUTF((100 + p) + "," + (100 + p));
				}
			}
		}
		// Enemies: 0 small, 1 medium, 2 carries a weapon upgrade, 3 large.
		String[][] enemies = { { "", "30", "100", "0,20;0,1,0.1" }, { "14", "80", "300", "0,24;1,3,0.15" },
				{ "0", "50", "200", "0,20;0,1,0.1" }, { "13", "240", "800", "-24,30;2,1,0.2;24,30;1,2,0.2" } };
		try (DataOutputStream o = xd("data/enemy_data.xd", enemies.length)) {
			for (int e = 0; e < enemies.length; e++) {
				int size = e == 3 ? 90 : 56;
				am("enemy/enemy" + e + ".am", new String[] { "enemy" + e }, 8, 2, 3, null, size, size);
				img("enemy/enemy" + e + "_w.png", new int[] { size, size });
				o.writeInt(e);
				o.writeUTF("enemy" + e);
				o.writeUTF("enemy" + e);
				o.writeUTF("enemy" + e + "_w");
				o.writeUTF(enemies[e][0]);
				o.writeInt(Integer.parseInt(enemies[e][1]));
				o.writeInt(Integer.parseInt(enemies[e][2]));
				o.writeInt(1);
				o.writeByte(1);
				o.writeByte(1);
				o.writeFloat(2.0f);
				o.writeUTF(enemies[e][3]);
				o.writeByte(e == 3 ? 2 : 0);
			}
		}
		// Group g's row writes g again in the next column and 4 - g as its last value: 4 for group
		// 0, 3 for group 1.
		try (DataOutputStream o = xd("data/enemy_group_data.xd", 2)) {
			for (int g = 0; g < 2; g++) {
				o.writeInt(g);
				o.writeShort(g);
				o.writeFloat(0.4f);
				o.writeUTF("40,0");
				o.writeInt(4 - g);
			}
		}
		// Points are "x,y" pairs joined by ";", starting above the 480x800 screen at y = -60.
		// Track 5 ends at (240, 160), where track 6 starts, and the stage rows chain them as
		// "5,...;6,...".
		String[] tracks = { "240,-60;240,200;240,500;240,900", "60,-60;60,400;420,300;420,900",
				"420,-60;420,400;60,300;60,900", "100,-60;200,500;300,500;400,-60", "380,-60;280,500;180,500;80,-60",
				"240,-60;240,60;240,120;240,160", "240,160;240,300;240,600;240,900" };
		try (DataOutputStream o = xd("data/track_data.xd", tracks.length)) {
			for (int t = 0; t < tracks.length; t++) {
				o.writeInt(t);
				o.writeByte(0);
				o.writeUTF(tracks[t]);
			}
		}
		// Enemy bullets: 0 straight down, 1 aimed, 2 a fan of five.
		try (DataOutputStream o = xd("data/bullet_data.xd", 3)) {
			for (int b = 0; b < 3; b++) {
				am("bullet/eb" + b + ".am", new String[] { "eb" + b }, 1, 2, 3, null, 14, 14);
				o.writeInt(b);
				o.writeUTF("eb" + b);
				o.writeUTF("eb" + b);
				o.writeShort(b);
				o.writeFloat(b == 0 ? 5 : 4);
				o.writeFloat(0);
				o.writeFloat(-1);
				o.writeFloat(0);
				o.writeInt(-1);
				o.writeByte(0);
				o.writeUTF("");
				o.writeUTF(b == 2 ? "5,60,120" : "");
				o.writeByte(-1);
			}
		}
		// Blasts: 0 an enemy's, 1 a hit, 2 a large one; groups 0-15 (15 the boss's last).
		int[] blastSizes = { 64, 32, 128 };
		try (DataOutputStream o = xd("data/blast_data.xd", 3)) {
			for (int b = 0; b < 3; b++) {
				am("effect/blast" + b + ".am", new String[] { "blast" + b }, 1, 5, 2, null, blastSizes[b], blastSizes[b]);
				o.writeInt(b);
				o.writeUTF("blast" + b);
				o.writeUTF("blast" + b);
				o.writeByte(0);
			}
		}
		// The row count is 13 groups × 1 + 2 for group 2 + 3 for group 15 = 19.
		try (DataOutputStream o = xd("data/blast_group_data.xd", 19)) {
			for (int g = 0; g < 16; g++) {
				int n = g == 2 ? 2 : g == 15 ? 3 : 1;
				for (int k = 0; k < n; k++) {
					o.writeInt(g);
					o.writeShort(g == 1 ? 1 : g == 0 ? 0 : 2);
					// Member k starts k × 0.2 s later at x = 50k - 50, with y alternating 0 and
					// 30. Group 15 places (-50, 0), (0, 30) and (50, 0) at 0, 0.2 and 0.4 s.
					o.writeFloat(k * 0.2f);
					o.writeUTF((k * 50 - 50) + "," + (k % 2 * 30));
					o.writeInt(1);
				}
			}
		}
		// Bosses: 12, each at three difficulties (id boss*3 + difficulty), two forms each.
		try (DataOutputStream o = xd("data/boss_data.xd", 72)) {
			for (int id = 0; id < 36; id++) {
				int b = id / 3;
				String n = "boss" + b;
				// The animation and images are written once per boss, at its first difficulty.
				// Animations 0-4 show form a and 5-9 form b.
				if (id % 3 == 0) {
					am("enemy/" + n + ".am", new String[] { n + "a", n + "b" }, 10, 2, 4,
							new int[] { 0, 0, 0, 0, 0, 1, 1, 1, 1, 1 }, 200, 150);
					for (String v : new String[] { "a_w", "b_w", "a_k", "b_k" }) {
						img("enemy/" + n + v + ".png", new int[] { 200, 150 });
					}
				}
				for (int form = 0; form < 2; form++) {
					o.writeInt(id);
					o.writeUTF(n);
					o.writeUTF(n + "a," + n + "b");
					o.writeUTF(n + "a_w," + n + "b_w");
					o.writeUTF(n + "a_k," + n + "b_k");
					o.writeUTF("13");
					o.writeByte(2);
					// (600 + 150b) × (1 + difficulty); boss 2 at difficulty 2 gives 900 × 3 =
					// 2700.
					o.writeInt((600 + b * 150) * (1 + id % 3));
					o.writeInt(20000 + b * 5000);
					o.writeInt(1);
					o.writeUTF("240,200;120,260;360,260");
					o.writeUTF("2,3");
					o.writeUTF("3");
					o.writeUTF("1.5,2");
					o.writeUTF("0,0;1,1,2");
					o.writeUTF("0,60;0.5,0,5,0.1,1");
					o.writeUTF("-60,40;1," + (form + 1) + ",3,0.2,1");
					o.writeUTF("60,40;1," + (form + 1) + ",3,0.2,1");
					// Pads each row with 29 empty strings.
					for (int k = 3; k < 32; k++) {
						o.writeUTF("");
					}
				}
			}
		}
		try (DataOutputStream o = xd("data/map_data.xd", 4)) {
			for (int m = 0; m < 4; m++) {
				img("map/map" + m + "a.jpg");
				img("map/map" + m + "b.jpg");
				o.writeByte(m);
				o.writeUTF("map" + m + "a.jpg,map" + m + "b.jpg");
				o.writeFloat(2);
				o.writeUTF("");
				o.writeFloat(0);
				o.writeUTF("0,1");
			}
		}
		String[] guides = { "拾取强化道具，战机火力提升！", "点击左下角的必杀按钮，清除全屏的子弹！", "点击右下角的护盾按钮，敌人的子弹会变成水晶！",
				"拾取强化道具，战机火力提升！" };
		try (DataOutputStream o = xd("data/guide_data.xd", guides.length)) {
			for (int g = 0; g < guides.length; g++) {
				o.writeInt(g);
				o.writeFloat(1);
				o.writeUTF(guides[g]);
			}
		}
		stages();
	}

	static final String[] ACH = { "初出茅庐|通过第1关|0", "再接再厉|进入第2关|0", "渐入佳境|通过第7关|1", "战役胜利|通过第15关|2",
			"完美防线|通关时不漏掉一个敌人|1", "王牌飞行员|通过第15关|2", "身经百战|第一次被击中|0", "浴火重生|使用一次复活|0", "机甲战神|获得机甲战神|1",
			"必杀达人|每架战机都使用必杀3次以上|1", "小试牛刀|累计击落500架敌机|0", "百战百胜|累计击落1000架敌机|1", "战无不胜|累计击落2000架敌机|2",
			"水晶收藏家|累计获得10000水晶|0", "水晶富翁|累计获得50000水晶|1", "水晶大亨|累计获得100000水晶|2", "高分新星|单局得分20万|0",
			"高分能手|单局得分50万|1", "高分传奇|单局得分100万|2", "初次强化|强化任意一项|0", "火力全开|主炮强化满级|1", "僚机满级|僚机强化满级|1",
			"生命满级|生命强化满级|1", "必杀满级|必杀强化满级|1", "护盾满级|护盾强化满级|1", "水晶满级|水晶回收强化满级|1", "全面强化|所有强化满级|2",
			"BOSS猎手|所有BOSS以难度1通关|0", "BOSS杀手|所有BOSS以难度2通关|1", "BOSS终结者|所有BOSS以难度3通关|2" };

	static void item(DataOutputStream o, String name, int size) throws IOException {
		am("item/" + name + ".am", new String[] { name }, 1, 2, 4, null, size, size);
		o.writeUTF(name);
		o.writeUTF(name);
		o.writeShort(0);
	}

	static void weaponBullet(DataOutputStream o, int id, String name, int num, float interval, float v, String offs,
			int attack, int hitBlast) throws IOException {
		o.writeInt(id);
		o.writeUTF(name);
		o.writeUTF(name);
		o.writeShort(0);
		o.writeByte(0);
		o.writeByte(1);
		o.writeFloat(0);
		o.writeShort(num);
		o.writeFloat(interval);
		o.writeShort(0);
		o.writeFloat(v);
		o.writeFloat(-1);
		o.writeFloat(0);
		o.writeInt(-1);
		o.writeByte(0);
		o.writeUTF(offs);
		o.writeUTF("");
		o.writeInt(attack);
		o.writeByte(hitBlast);
	}

	/** The stage-info rows and their stage files. */
	static void stages() throws IOException {
		int[] bonus = { 3, 7, 11, 18, 22, 26 };
		// 30 story stages, 36 boss slots and one endless row: 67 rows.
		try (DataOutputStream o = xd("cfg/stage-info_data.xd", 30 + 36 + 1)) {
			for (int s = 0; s < 30; s++) {
				// binarySearch needs bonus to stay sorted.
				boolean isBonus = Arrays.binarySearch(bonus, s) >= 0;
				// Bonus stages fall at positions 3, 7 and 11 of each run of 15. shift counts the
				// bonus stages before s, so the other twelve map to bosses 0-11 in order. s = 8
				// gives (8 - 2) × 3 = 18 and file stage-1-18_data; s = 14 gives 33.
				int shift = s % 15 < 3 ? 0 : s % 15 < 7 ? 1 : s % 15 < 11 ? 2 : 3;
				int boss = (s % 15 - (isBonus ? 0 : shift)) * 3;
				stageInfo(o, 0, s, "第" + (s + 1) + "关", isBonus ? "stage-bonus_data" : "stage-1-" + boss + "_data",
						(s / 4) % 4, 1 + 0.1f * (s % 15), 1 + 0.1f * (s % 15),
						isBonus ? "奖励关：击落所有敌机，收集水晶！" : "消灭来袭的敌机，击败关底BOSS！");
			}
			// slot = boss × 3 + difficulty, matching the boss ids and the stage file for each
			// slot.
			for (int slot = 0; slot < 36; slot++) {
				stageInfo(o, 1, slot, "BOSS" + (slot / 3 + 1) + "-" + (slot % 3 + 1), "stage-1-" + slot + "_data",
						(slot / 3) % 4, 1, 1, "挑战BOSS，难度" + (slot % 3 + 1));
			}
			stageInfo(o, 2, 0, "无尽模式", "stage-endless_data", 0, 1, 1, "敌机源源不断，坚持得越久分数越高！");
		}
		for (int k = 0; k < 36; k++) {
			List<Object[]> acts = new ArrayList<>();
			if (k == 0) {
				// Stage 0 opens with a scripted part: single enemies, a guide at each point where
				// column one is not -1, then the regular waves.
				acts.add(new Object[] { -1, 1.5f, 0, 0, "-80,-60", "0,0.008,0" });
				acts.add(new Object[] { -1, 0.8f, 0, 0, "80,-60", "0,0.008,0" });
				acts.add(new Object[] { 0, 1.5f, 0, 2, "0,-60", "5,0.02,2;6,0.01,0" });
				acts.add(new Object[] { -1, 3f, 1, 0, "", "0,0.008,0" });
				acts.add(new Object[] { 1, 1f, -1, 0, "", "" });
				acts.add(new Object[] { -1, 1f, 0, 1, "", "1,0.007,0" });
				acts.add(new Object[] { -1, 2f, 1, 1, "", "3,0.007,0" });
				acts.add(new Object[] { 2, 1f, -1, 0, "", "" });
			}
			for (int w = 0; w < 4; w++) {
				// Four waves of three actions each, with ids and tracks rotated by k and w so that
				// neighbouring stages differ.
				acts.add(new Object[] { -1, 1.5f, 0, (k + w) % 2, "", (1 + (w + k) % 4) + ",0.007,0" });
				acts.add(new Object[] { -1, 1.0f, 0, (k + w) % 3 == 0 ? 2 : 0, "", (2 + (w + k) % 3) + ",0.007,0" });
				acts.add(new Object[] { -1, 1.5f, 1, w % 2, "", (3 + w % 2) + ",0.007,0" });
			}
			acts.add(new Object[] { -1, 1.5f, 0, 3, "0,-60", "5,0.015,4;6,0.008,0" });
			// The last action brings boss row k, so file stage-1-k fights boss id k.
			acts.add(new Object[] { -1, 3f, 2, k, "", "" });
			stageFile("stage-1-" + k + "_data", acts);
		}
		List<Object[]> acts = new ArrayList<>();
		for (int i = 0; i < 16; i++) {
			// 16 actions; every third is enemy 1, and the starts step through x = -160, -80, 0,
			// 80, 160.
			acts.add(new Object[] { -1, 0.6f, 0, i % 3 == 2 ? 1 : 0, (i % 5 * 80 - 160) + ",-60", "0,0.01,0" });
		}
		stageFile("stage-bonus_data", acts);
		acts = new ArrayList<>();
		for (int i = 0; i < 200; i++) {
			// The boss test comes first, so i = 49, 99, 149 and 199 bring bosses 0, 3, 6 and 9
			// even where i % 4 is 3.
			acts.add(i % 50 == 49 ? new Object[] { -1, 2f, 2, (i / 50) * 3, "", "" }
					: i % 4 == 3 ? new Object[] { -1, 1f, 1, i % 2, "", "0,0.008,0" }
					: new Object[] { -1, 1f, 0, i % 4, "", (1 + i % 5) + ",0.007,0" });
		}
		stageFile("stage-endless_data", acts);
	}

	static void stageInfo(DataOutputStream o, int mode, int sub, String name, String file, int map, float enemyHp,
			float bossHp, String desc) throws IOException {
		o.writeByte(mode);
		o.writeByte(sub);
		o.writeUTF(name);
		o.writeUTF(file);
		o.writeShort(map);
		o.writeShort(0);
		o.writeInt(0);
		o.writeByte(1);
		o.writeFloat(enemyHp);
		o.writeFloat(1);
		o.writeFloat(bossHp);
		o.writeFloat(1);
		for (int i = 0; i < 5; i++) {
			o.writeInt(0);
		}
		o.writeUTF(desc);
	}

	/** Actions: guide id, seconds after the last, type (-1 none, 0 enemy, 1 group, 2 boss), id, start, tracks. */
	static void stageFile(String name, List<Object[]> acts) throws IOException {
		try (DataOutputStream o = xd("stage/" + name + ".xd", acts.size())) {
			for (int i = 0; i < acts.size(); i++) {
				Object[] a = acts.get(i);
				o.writeInt(i);
				o.writeByte((Integer) a[0]);
				o.writeByte(0);
				o.writeFloat((Float) a[1]);
				o.writeByte((Integer) a[2]);
				o.writeShort((Integer) a[3]);
				o.writeUTF((String) a[4]);
				o.writeUTF((String) a[5]);
			}
		}
	}

	// Sounds -------------------------------------------------------------------------------

	static void sounds() throws Exception {
		String[] names = { "menuselect", "logoTrans", "logoReTrans", "lvl2", "chuchang", "baozou1", "baozou2", "baozha",
				"shuijing", "upgrade", "bosswarning", "bisha1", "bisha2", "hudun", "guanmen", "kaimen", "main",
				"gamebattle", "bossbeijing" };
		for (int n = 0; n < names.length; n++) {
			File ogg = new File(ROOT, "media/" + names[n] + ".ogg");
			// Existing sounds are kept, so a rerun encodes only the missing ones.
			if (ogg.exists()) {
				continue;
			}
			ogg.getParentFile().mkdirs();
			// The first 16 names get 0.2 s (1600 samples) and the last three get 2 s (16000
			// samples), all at 8000 Hz.
			int rate = 8000, len = n < 16 ? rate / 5 : rate * 2;
			File wav = File.createTempFile("tone", ".wav");
			try (DataOutputStream o = new DataOutputStream(new FileOutputStream(wav))) {
				// WAV fields are little-endian, while DataOutputStream writes big-endian, hence
				// reverseBytes. The header describes mono 16-bit PCM at rate × 2 bytes a second,
				// and the RIFF size is 36 + the data bytes.
				o.writeBytes("RIFF");
				o.writeInt(Integer.reverseBytes(36 + len * 2));
				o.writeBytes("WAVEfmt ");
				o.writeInt(Integer.reverseBytes(16));
				o.writeShort(Short.reverseBytes((short) 1));
				o.writeShort(Short.reverseBytes((short) 1));
				o.writeInt(Integer.reverseBytes(rate));
				o.writeInt(Integer.reverseBytes(rate * 2));
				o.writeShort(Short.reverseBytes((short) 2));
				o.writeShort(Short.reverseBytes((short) 16));
				o.writeBytes("data");
				o.writeInt(Integer.reverseBytes(len * 2));
				for (int i = 0; i < len; i++) {
					// A sine at 300 + 40n Hz, from 300 Hz for the first name to 1020 Hz for the
					// last, at amplitude 6000.
					o.writeShort(Short.reverseBytes((short) (6000 * Math.sin(2 * Math.PI * (300 + 40 * n) * i / rate))));
				}
			}
			// If oggenc cannot be started, start throws and the run stops here. Its exit status is
			// not read.
			new ProcessBuilder("oggenc", "-Q", "-o", ogg.getPath(), wav.getPath()).inheritIO().start().waitFor();
			wav.delete();
		}
	}
}
