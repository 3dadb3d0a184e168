package a5game.leidian2.gamestate;

import a5game.client.A5GameState;
import a5game.common.Common;
import a5game.common.SmsSenderDelegate;
import a5game.common.XActionEvent;
import a5game.common.XActionListener;
import a5game.common.XButton;
import a5game.common.media.XMusic;
import a5game.common.media.XSound;
import a5game.leidian2.object.Blast;
import a5game.leidian2.object.Guide;
import a5game.leidian2.object.LootItem;
import a5game.leidian2.object.Plane;
import a5game.leidian2.ui.object.LotteryAnimation;
import a5game.leidian2PK_dianxin.Utilities;
import a5game.lib.pay.A5Pay;
import a5game.lib.pay.A5PayCallback;
import a5game.lucidanimation.AnimationDelegate;
import a5game.motion.XAnimationSprite;
import a5game.motion.XDelayTime;
import a5game.motion.XEaseIn;
import a5game.motion.XFadeTo;
import a5game.motion.XFiniteTimeMotion;
import a5game.motion.XLabel;
import a5game.motion.XMotion;
import a5game.motion.XMotionDelegate;
import a5game.motion.XMoveTo;
import a5game.motion.XScaleTo;
import a5game.motion.XSequence;
import a5game.motion.XSprite;

import java.util.Vector;

/**
 * Game play state; it also drives the loading and result panels, whose motion and animation
 * completions come back through the delegate methods.
 */
public class GS_Game implements A5GameState, SmsSenderDelegate, XActionListener, AnimationDelegate, XMotionDelegate {
    int stageMode;    //当前星球类型
    int state;
    int pausePreState;
    boolean bStageClear;    //赢得了游戏
    int stageID;        //星球ID
    int gameScore;            // 当前分數
    Vector<Blast> blastSet = new Vector<Blast>();
    Vector<LootItem> lootItemSet = new Vector<LootItem>();
    int gameGold;            // 当前金银币
    int hitEnemy;
    int gameOverTime;
    Plane plane;
    XSprite LoadingDownSprite;

    int bombNum;        // 炸弹数
    int transNum;
    boolean bHoldState;
    XButton transBtn;
    XButton bombBtn;
    XButton pauseBtn;
    XButton resumeBtn;
    XButton backRoomBtn;
    XButton soundOffBtn;
    XButton soundOnBtn;
    XButton buyBombBtn;
    boolean bDialog;
    XSprite dialogSprite;
    XSprite dialogSkipSprite;
    XLabel dialogLabel;
    XButton dialogBtn;
    boolean isNewTopScore = false;
    //计分相关
    int resultState;
    int resultTime;
    int resultCount;
    //短信发送相关
    XButton okBtn;
    XButton returnBtn;
    int smsSendType;
    int guideID;
    int guidePreState;
    //loading相关
    int loadingState;
    XSprite loadingSprite;
    XSprite loadingUpSprite;
    XAnimationSprite loadingUpAS;
    XAnimationSprite loadingDownAS;
    XAnimationSprite loadingResultUpAboveAS;
    XAnimationSprite loadingResultDownAboveAS;

    XSprite loadingResultUpSprite;
    XSprite loadingResultDownSprite;
    XAnimationSprite loadingBossUpAboveAS;
    XAnimationSprite loadingBossDownAboveAS;
    XSprite loadingBossUpSprite;
    XSprite loadingBossDownSprite;
    XAnimationSprite loadingWordAS;
    XSprite loadingBuyMustSprite;
    XButton loadingNextBtn;
    //抽奖面板
    LotteryAnimation lotteryAnimation;
    XSound loadingOpenSnd;
    XSound loadingCloseSnd;
    //抽奖按钮   强化按钮，继续按钮，
    XButton lotteryBtn;
    XButton strengthenBtn;
    XButton nextBtn;
    //强化教程
    XSprite strengthenTutorialSprite;
    XButton strengthenTutorialBtn;

    private void setLoadingState(int state) {
        loadingState = state;
        loadingSprite.setVisible(true);
        switch (loadingState) {
            case 0:
                // Panels start off screen and slide to 0, overshoot by 2 pixels and settle;
                // viewType 1 uses the shorter offsets -347 and 280 instead of -520 and 420.
                int uy = -520, dy = 420;
                if (Common.viewType == 1) {
                    uy = -347;
                    dy = 280;
                }

                XFiniteTimeMotion[] ms = new XFiniteTimeMotion[]{new XEaseIn(new XMoveTo(0.5f, 0, 0), 0.25f), new XMoveTo(0.1f, 0, 2), new XMoveTo(0.1f, 0, 0)};
                XSequence se = new XSequence(ms);

                loadingUpSprite.setPosY(uy);
                loadingUpSprite.runMotion(se);

                loadingUpAS.getAnimationElement().startAnimation(0);

                ms = new XFiniteTimeMotion[]{new XEaseIn(new XMoveTo(0.5f, 0, 0), 0.25f), new XMoveTo(0.1f, 0, 2), new XMoveTo(0.1f, 0, 0)};
                se = new XSequence(ms);

                loadingWordAS.setPosY(uy);
                loadingWordAS.runMotion(se);

                loadingWordAS.getAnimationElement().startAnimation(4);

                // the last step of the lower panel reports completion to this delegate
                ms = new XFiniteTimeMotion[]{new XEaseIn(new XMoveTo(0.5f, 0, 0), 0.25f), new XMoveTo(0.1f, 0, -2), new XMoveTo(0.1f, 0, 0)};
                // Only the last step of the lower panel carries tag 999, so closing the panels
                // reports completion once, not once per sprite.
                ms[2].tag = 999;
                ms[2].setDelegate(this);
                se = new XSequence(ms);

                LoadingDownSprite.setPosY(dy);
                LoadingDownSprite.runMotion(se);

                loadingDownAS.getAnimationElement().startAnimation(1);
                loadingBossUpSprite.setVisible(false);
                loadingBossDownSprite.setVisible(false);

                loadingResultUpSprite.setVisible(false);
                loadingResultDownSprite.setVisible(false);
                loadingCloseSnd.play();
                break;
            case 1:
                loadingBossUpAboveAS.getAnimationElement().startAnimation(6);
                loadingBossDownAboveAS.getAnimationElement().startAnimation(7);
                loadingBossUpSprite.setVisible(true);
                loadingBossDownSprite.setVisible(true);
                loadingBossUpSprite.setAlpha(0.1f);

                loadingBossUpSprite.runMotion(new XFadeTo(0.5f, 1));
                loadingBossDownSprite.setAlpha(0.1f);

                XMotion m = new XFadeTo(0.5f, 1);
                m.tag = 999;
                m.setDelegate(this);
                loadingBossDownSprite.runMotion(m);
                break;
            case 2:
                break;
            case 3:
                loadingNextBtn.setVisible(false);
                // The close animations run once (false), and both elements get this delegate, so
                // each reports its own end.
                loadingUpAS.getAnimationElement().startAnimation(2, false);
                loadingDownAS.getAnimationElement().startAnimation(3, false);
                loadingWordAS.getAnimationElement().startAnimation(5, false);

                loadingUpAS.getAnimationElement().setDelegate(this);
                loadingDownAS.getAnimationElement().setDelegate(this);
                break;
            case 4:
                uy = -520;
                dy = 420;
                if (Common.viewType == 1) {
                    uy = -347;
                    dy = 280;
                }

                // Opening runs the other way: panels start near the centre at -10 and 10 and ease
                // out to the off-screen offsets, and here the upper panel carries the 999 tag.
                m = new XEaseIn(new XMoveTo(0.5f, 0, uy), 4);
                m.tag = 999;
                m.setDelegate(this);

                loadingUpSprite.setPosY(-10);
                loadingUpSprite.runMotion(m);

                loadingUpAS.getAnimationElement().startAnimation(0);

                loadingWordAS.setPosY(-10);
                loadingWordAS.runMotion(new XEaseIn(new XMoveTo(0.5f, 0, uy), 4));

                loadingWordAS.getAnimationElement().startAnimation(4);

                LoadingDownSprite.setPosY(10);
                LoadingDownSprite.runMotion(new XEaseIn(new XMoveTo(0.5f, 0, dy), 4));

                loadingDownAS.getAnimationElement().startAnimation(1);
                loadingOpenSnd.play();
                break;
            case 5:
                break;
            case 6:
                break;
            case 7:
                // The next button shown here leads back to state 3 through actionPerformed while
                // state is 8.
                loadingNextBtn.setVisible(true);
                break;
        }
    }

    private void setResultState(int state1) {
        resultState = state1;
        loadingSprite.setVisible(true);
        switch (resultState) {
            case 0:
                int uy = -520, dy = 420;
                if (Common.viewType == 1) {
                    uy = -347;
                    dy = 280;
                }

                XFiniteTimeMotion[] ms = new XFiniteTimeMotion[]{new XEaseIn(new XMoveTo(0.5f, 0, 0), 0.25f), new XMoveTo(0.1f, 0, 2), new XMoveTo(0.1f, 0, 0)};
                XSequence se = new XSequence(ms);

                loadingUpSprite.setPosY(uy);
                loadingUpSprite.runMotion(se);

                loadingUpAS.getAnimationElement().startAnimation(0);

                ms = new XFiniteTimeMotion[]{new XEaseIn(new XMoveTo(0.5f, 0, 0), 0.25f), new XMoveTo(0.1f, 0, -2), new XMoveTo(0.1f, 0, 0)};
                ms[2].tag = 999;
                ms[2].setDelegate(this);
                se = new XSequence(ms);

                LoadingDownSprite.setPosY(dy);
                LoadingDownSprite.runMotion(se);

                loadingDownAS.getAnimationElement().startAnimation(1);
                loadingWordAS.setVisible(false);

                loadingBossUpSprite.setVisible(false);
                loadingBossDownSprite.setVisible(false);

                loadingResultUpSprite.setVisible(false);
                loadingResultDownSprite.setVisible(false);

                lotteryBtn.setVisible(false);

                // 按钮
                if (strengthenBtn != null) {
                    strengthenBtn.setVisible(false);
                }
                nextBtn.setVisible(false);

                loadingCloseSnd.play();
                // Leaving the game for the result screen switches the music to main.ogg and loops
                // it.
                XMusic.setData("media/main.ogg");
                XMusic.play(true);
                break;
            case 1:
                loadingUpAS.getAnimationElement().startAnimation(2);
                loadingDownAS.getAnimationElement().startAnimation(3);

                loadingResultUpAboveAS.getAnimationElement().startAnimation(8);
                loadingResultDownAboveAS.getAnimationElement().startAnimation(9);
                loadingResultUpSprite.setVisible(true);
                loadingResultDownSprite.setVisible(true);
                loadingResultUpSprite.setAlpha(0.1f);

                loadingResultUpSprite.runMotion(new XFadeTo(0.5f, 1));
                loadingResultDownSprite.setAlpha(0.1f);

                XMotion m = new XFadeTo(0.5f, 1);
                m.tag = 999;
                m.setDelegate(this);
                loadingResultDownSprite.runMotion(m);
                break;
            case 2:
                lotteryAnimation.play();
                resultCount = 0;
                // Math.round(30 * 1.0f) is 30; resultCount restarts from 0 for each counting
                // phase.
                resultTime = Math.round(30 * 1.0f);
                break;
            case 3:
                resultCount = 0;
                resultTime = Math.round(30 * 1.0f);
                break;
            case 4:
                resultCount = 0;
                resultTime = Math.round(30 * 1.0f);
                break;
            case 5:
                loadingUpAS.getAnimationElement().startAnimation(0);
                loadingDownAS.getAnimationElement().startAnimation(1);

                lotteryBtn.setVisible(true);
                break;
            case 6:
                uy = -520;
                dy = 420;
                if (Common.viewType == 1) {
                    uy = -347;
                    dy = 280;
                }

                m = new XEaseIn(new XMoveTo(0.5f, 0, uy), 4);
                m.tag = 999;
                m.setDelegate(this);
                loadingUpSprite.setPosY(-10);
                loadingUpSprite.runMotion(m);

                loadingUpAS.getAnimationElement().startAnimation(0);

                LoadingDownSprite.setPosY(10);
                LoadingDownSprite.runMotion(new XEaseIn(new XMoveTo(0.5f, 0, dy), 4));

                loadingDownAS.getAnimationElement().startAnimation(1);
                loadingOpenSnd.play();
                break;
            case 7:
                break;
            case 8:
                uy = -520;
                dy = 420;
                if (Common.viewType == 1) {
                    uy = -347;
                    dy = 280;
                }

                ms = new XFiniteTimeMotion[]{new XEaseIn(new XMoveTo(0.5f, 0, 0), 0.25f), new XMoveTo(0.1f, 0, 2), new XMoveTo(0.1f, 0, 0)};
                se = new XSequence(ms);

                loadingUpSprite.setPosY(uy);
                loadingUpSprite.runMotion(se);

                loadingUpAS.getAnimationElement().startAnimation(0);

                ms = new XFiniteTimeMotion[]{new XEaseIn(new XMoveTo(0.5f, 0, 0), 0.25f), new XMoveTo(0.1f, 0, -2), new XMoveTo(0.1f, 0, 0)};
                ms[2].tag = 999;
                ms[2].setDelegate(this);
                se = new XSequence(ms);

                LoadingDownSprite.setPosY(dy);
                LoadingDownSprite.runMotion(se);

                loadingDownAS.getAnimationElement().startAnimation(1);
                loadingCloseSnd.play();
                break;
            case 9:
                // While the tutorial is shown, strengthenBtn and nextBtn are given status 3;
                // pressing strengthenTutorialBtn swaps the statuses back.
                strengthenTutorialSprite.setVisible(true);
                strengthenTutorialBtn.setStatus((byte) 0);

                strengthenBtn.setStatus((byte) 3);
                nextBtn.setStatus((byte) 3);
                break;
        }

    }

    private void showGuide(Guide g) {
        switch (g.id) {
            case 0:
            case 3:
                // g.setState(1) runs on every pass, and the loop stops as soon as the guide is not
                // ready.
                for (int i = 0; i < lootItemSet.size(); i++) {
                    g.setState(1);
                    if (!g.isReadyToo()) {
                        break;
                    }
                    LootItem item = lootItemSet.elementAt(i);
                    // Only the first loot item of sort 1 is pulled toward the plane; with no such
                    // item, or an empty list, the guide is left alive and no message is shown.
                    if (item.getItemSort() == 1) {
                        item.moveTo(plane.posX, plane.posY);
                        item.setMoveA(3);

                        item.bAttracted = true;
                        item.bAttractable = true;

                        showMessage(g.str, 4);
                        g.die();
                        break;
                    }
                }
                break;
            case 1:
            case 2:
                // These guides stay open with no timeout; while state is 5 only bombBtn (guideID
                // 1) or transBtn (guideID 2) closes them.
                showMessage(g.str, -1);
                gotoGuide(g.id);
                g.die();
                break;
            default:
                showMessage(g.str, 4);
                g.die();
                break;
        }
    }

    // a time of -1 keeps the message open without the skip button
    private void showMessage(String str, float time) {
        bDialog = true;
        dialogSprite.setVisible(true);

        dialogLabel.setString(str);

        // This is an exact float comparison, so only -1 itself means untimed.
        if (time == -1) {
            dialogSkipSprite.setVisible(false);
            dialogBtn.setVisible(false);
            XFiniteTimeMotion[] ms = new XFiniteTimeMotion[]{new XScaleTo(0.05f, 1, 0.2f), new XScaleTo(0.02f, 1, 1)};
            XSequence ss = new XSequence(ms);

            dialogSprite.setScaleX(0.001f);
            dialogSprite.setScaleY(0.2f);

            dialogSprite.runMotion(ss);
        } else {
            dialogSkipSprite.setVisible(true);
            dialogBtn.setVisible(true);
            XFiniteTimeMotion[] ms = new XFiniteTimeMotion[]{new XScaleTo(0.05f, 1, 0.2f), new XScaleTo(0.02f, 1, 1), new XDelayTime(time)};
            // The trailing delay carries tag 99, which lets the delegate tell a timed dialog apart
            // from the panel motions tagged 999.
            ms[2].tag = 99;
            ms[2].setDelegate(this);
            XSequence ss = new XSequence(ms);

            dialogSprite.setScaleX(0.001f);
            dialogSprite.setScaleY(0.2f);

            dialogSprite.runMotion(ss);
        }
    }

    private void smsBuymustFade() {
        okBtn.setVisible(false);
        // The fade to alpha 0 reports through tag 999 like the panel motions, so the delegate
        // decides what follows.
        XMotion fade = new XFadeTo(0.5f, 0);
        fade.tag = 999;
        fade.setDelegate(this);
        loadingBuyMustSprite.runMotion(fade);
    }

    private void updateUserData() {
        switch (stageMode) {
            case 0:
                UserData.bombNum = bombNum;
                UserData.transNum = transNum;
                UserData.gameScore = gameScore;
                UserData.gameGold = gameGold;
                UserData.hitEnemy = hitEnemy;
                plane.updateHp();
                // Arcade progress only advances when the cleared stage is the current frontier,
                // i.e. arcadeStageID + stageClearCount * 15 == stageID; for example
                // stageClearCount 1 and arcadeStageID 2 match only stageID 17, so replaying an
                // earlier stage changes nothing.
                if (UserData.arcadeStageID + UserData.stageClearCount * 15 == stageID) {
                    UserData.stageNext++;
                    UserData.arcadeStageID++;
                    // stageNext is capped at 15 and never wraps, unlike arcadeStageID.
                    if (UserData.stageNext >= 15) {
                        UserData.stageNext = 15;
                    }
                    // Finishing the fifteenth frontier stage wraps arcadeStageID to 0, marks the
                    // run as cleared and sets stageClearCount to 1, so later frontier stages are
                    // numbered 15 to 29.
                    if (UserData.arcadeStageID >= 15) {
                        UserData.arcadeStageID = 0;
                        bStageClear = true;
                        UserData.stageClearCount = 1;
                    }
                }
                if (bStageClear) {
                    state = 2;
                    setGameLossState(0);
                    UserData.saveGameData();
                    UserData.saveSmsData();
                } else {
                    // The result path does not save here; the data is saved when nextBtn is
                    // pressed on the result screen.
                    state = 9;
                    setResultState(0);
                }
                break;
            case 1:
                UserData.bombNum = bombNum;
                UserData.transNum = transNum;
                UserData.gameGold = gameGold;
                UserData.gameScore = gameScore;
                plane.updateHp();
                // Each group of three boss stages shares one slot: stageID 7 gives slot 7 / 3 = 2
                // and class 7 % 3 + 1 = 2. The stored class is only ever raised, never lowered.
                if (UserData.bossModeClass[stageID / 3] < (stageID % 3 + 1)) {
                    UserData.bossModeClass[stageID / 3] = (stageID % 3 + 1);
                }
                if (bossModeClassAch(1)) {
                    Utilities.showAchPop(27);
                }
                if (bossModeClassAch(2)) {
                    Utilities.showAchPop(28);
                }
                if (bossModeClassAch(3)) {
                    Utilities.showAchPop(29);
                }
                gameOverTime = 0;
                state = 2;
                setGameLossState(0);
                UserData.saveGameData();
                UserData.saveSmsData();
                break;
            case 2:
                //endless 结束
                if (gameScore > UserData.endlessTopScore) {
                    System.out.println("新的最高分！！！！" + gameScore);
                    isNewTopScore = true;
                }

                UserData.gameGold = gameGold;

                UserData.saveGameData();
                UserData.saveSmsData();
                break;
        }
    }

    @Override
    public void actionPerformed(XActionEvent e) {
        Object source = e.getSource();
        if (state == 0) {
            if (source == transBtn) {
                showTrans(true);
            } else if (source == bombBtn) {
                this.showBomb();
            } else if (source == pauseBtn) {
                gotoPause();
            } else if (source == dialogBtn) {
                closeMessage();
            }
        } else if (state == 3) {
            if (source == resumeBtn) {
                // Resuming returns to whatever state was active before the pause.
                state = pausePreState;
            } else if (source == backRoomBtn) {
                // Going back to the room from the pause menu goes through the same loss sequence
                // as a failed stage, with gameOverTime reset.
                gameOverTime = 0;
                state = 2;

                setGameLossState(0);
            } else if (source == soundOffBtn) {
                // soundOffBtn is the one visible while sound is off, so pressing it turns sound on
                // (soundOn = 1) and swaps the two buttons.
                UserData.soundOn = 1;
                soundOffBtn.setVisible(false);
                soundOnBtn.setVisible(true);
                XMusic.play(true);
            } else if (source == soundOnBtn) {
                UserData.soundOn = 0;
                soundOffBtn.setVisible(true);
                soundOnBtn.setVisible(false);
                XMusic.pause();
            } else if (source == buyBombBtn) {
                gotoShop(1, true);
            }
        } else if (state == 4) {
            if (source == returnBtn) {
                this.smsCancel();
            } else if (source == okBtn) {
                A5PayCallback callback = new A5PayCallback() {
                    @Override
                    public void onPayResult(int id, int state) {
                        // Pay result ids 1 and 3 count as success, 2 as failure and 4 as cancel;
                        // any other id is ignored.
                        switch (id) {
                            case 1:
                            case 3:
                                smsProcess(true);
                                break;
                            case 2:
                                smsProcess(false);
                                break;
                            case 4:
                                smsCancel();
                                break;
                        }
                    }
                };
                A5Pay.pay(smsSendType, callback);
            }
        } else if (state == 5) {
            if (source == bombBtn) {
                if (guideID == 1) {
                    closeMessage();
                    state = guidePreState;
                    this.showBomb();
                }
            } else if (source == transBtn) {
                if (guideID == 2) {
                    closeMessage();
                    state = guidePreState;
                    this.showTrans(true);
                }
            }
        } else if (state == 9) {
            if (source == lotteryBtn) {
                lotteryAnimation.stop(stageID);
                lotteryBtn.setVisible(false);
            } else if (source == strengthenBtn) {
                // bHoldState stays true when entering the upgrade state, while nextBtn clears it.
                bHoldState = true;
                Common.getGame().setGameState(new GS_Update(), (byte) 1);
                setResultState(6);
            } else if (source == strengthenTutorialBtn) {
                bHoldState = true;
                Common.getGame().setGameState(new GS_Update(), (byte) 1);
                setResultState(6);

                strengthenTutorialSprite.setVisible(false);

                strengthenTutorialBtn.setStatus((byte) 3);
                strengthenBtn.setStatus((byte) 0);
                nextBtn.setStatus((byte) 0);
            } else if (source == nextBtn) {
                // The result screen is the first point where the progress from updateUserData is
                // saved, so this must come before leaving.
                UserData.saveGameData();
                UserData.saveSmsData();
                bHoldState = false;
                Common.getGame().setGameState(new GS_Peek(), (byte) 1);
                setResultState(6);
            } else if (source == lotteryAnimation) {
                if (strengthenBtn != null) {
                    strengthenBtn.setVisible(true);
                }
                nextBtn.setVisible(true);
                // The first stage of the first clear cycle sends the player to the robot tutorial
                // straight after the lottery.
                if (UserData.stageClearCount == 0 && stageID == 0) {
                    bHoldState = true;
                    GS_Robot.setState(1, 6);
                    Common.getGame().setGameState(new GS_Robot(), (byte) 1);
                    setResultState(6);
                }
            }
        } else if (state == 8) {
            if (this.loadingState == 6) {
                if (source == returnBtn) {
                    this.smsCancel();
                } else if (source == okBtn) {
                    A5PayCallback callback = new A5PayCallback() {
                        @Override
                        public void onPayResult(int id, int state) {
                            switch (id) {
                                case 1:
                                case 3:
                                    smsProcess(true);
                                    break;
                                case 2:
                                    smsProcess(false);
                                    break;
                                case 4:
                                    smsCancel();
                                    break;
                            }
                        }
                    };

                    A5Pay.pay(smsSendType, callback);
                    // Unlike the in-game purchase dialog, this one sets both buttons to status 3
                    // as soon as the payment has started.
                    okBtn.setStatus((byte) 3);
                    returnBtn.setStatus((byte) 3);
                }
            } else if (this.loadingState == 7) {
                if (source == loadingNextBtn) {
                    setLoadingState(3);
                }
            }
        }
    }

    public void addBlast(Blast blast) {
        blastSet.addElement(blast);
    }
}
