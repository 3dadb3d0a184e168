/*
 * A timed guide prompt. Its time is converted from seconds to 33 ms ticks, and cycle counts ticks,
 * setting bReady in ST_READY or bReadyToo in ST_READYTOO once countTime reaches time. setState
 * resets the count only when the state actually changes, so both stages reuse the same threshold.
 * No method clears the ready flags once set.
 */
package a5game.leidian2.object;

import a5game.leidian2.data.GuideData;

public class Guide {

	public static final int ST_READY = 0;
	public static final int ST_READYTOO = 1;

	public static final int G_UPGRADE = 0;
	public static final int G_BOMB = 1;
	public static final int G_TRANS = 2;
	public static final int G_BALLISTIC = 3;

	int state;
	int countTime;
	private boolean bDead;
	private boolean bReady;
	private boolean bReadyToo;
	public int id;
	public int time;
	public String str;

	public Guide(GuideData guideData) {
		this.id = guideData.id;
		this.time = Math.round(guideData.time * 1000 / 33.0F);
		this.str = guideData.str;
	}

	public void cycle() {
		this.countTime++;
		switch (state) {
		case ST_READY:
			if (this.countTime >= this.time) {
				bReady = true;
			}
			break;
		case ST_READYTOO:
			if (this.countTime >= this.time) {
				bReadyToo = true;
			}
			break;
		}
	}

	public boolean isDead() {
		return bDead;
	}

	public boolean isReady() {
		return bReady;
	}

	public boolean isReadyToo() {
		return bReadyToo;
	}
	
	public void setState(int stateValue) {
		if (this.state != stateValue) {
			this.state = stateValue;
			this.countTime = 0;
		}
	}

	public void die() {
		bDead = true;
	}
}
