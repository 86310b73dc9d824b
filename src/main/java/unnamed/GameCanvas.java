package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;

import com.action.Actor;

/**
 * The level screen: loads a stage, runs one tick of every part per frame and draws it. Stages 4,
 * 8, 12, 16 and 20 are boss stages.
 */
public final class GameCanvas {
	public static Player2 player;

	/** Play runs while true; '*' toggles it and hiding the game clears it. */
	public static boolean ready = true;

	/** 0 while playing, 1 while a dialog shows, 2 once the stage is over. */
	public static int state;

	/** Counts down the flash after the last life is lost. */
	public static int flashTimer;

	/** 1 back to the start screen's menu, 2 the stage map, 3 the game-over text. */
	public static int nextState;

	static GameScreen screen;

	/** The boss of a boss stage, else null. */
	static Actor boss;

	public GameCanvas(GameScreen screen) {
		GameCanvas.screen = screen;
	}

	public static final long getTime() {
		return System.currentTimeMillis();
	}

	/** The phone hid the game: play stays paused until '*' is pressed. */
	public static final void pause() {
		ready = false;
	}

	/** Integrity checks: true when the game is not running inside its own MIDlet. */
	public static final boolean verifyCheck0() {
		return MainMid.instance == null;
	}

	public static final boolean verifyCheck1() {
		return MainMid.startCount == 0;
	}

	/** An extra life. */
	public static final void addLife() {
		player.lives++;
	}

	/** Shows text entries first..last over the level until they have been read. */
	public static final void showDialog(int first, int last) {
		TextRenderer.paginate(first, last, 10, 214, 220, 100);
		TextRenderer.dirty = true;
		state = 1;
	}

	/** The stage is won: the next stage is unlocked and saved, then the map opens. */
	public static final void showWin() {
		if (GameScreen.currentStage == GameScreen.stageCount && GameScreen.stageCount < 20) {
			GameScreen.currentStage = ++GameScreen.stageCount;
		}
		screen.writeRecord("saveing", new byte[] {(byte) GameScreen.stageCount}, 1);
		state = 2;
		nextState = 2;
	}

	public final void startLevel() throws IOException {
		int stage = GameScreen.currentStage;
		state = 0;
		nextState = 0;
		flashTimer = 0;
		ready = true;
		TextRenderer.dirty = false;
		LevelLoader.loadLevel("tiles");
		LevelLoader.loadStage("sprite", 0);
		if (stage % 4 == 0) {
			LevelLoader.loadStage("boss", stage / 4);
		}
		LevelLoader.objectMap = new MovingActor(true);
		LevelLoader.tileMap = new MovingActor(true);
		LevelLoader.collisionMap = new MovingActor(true);
		LevelLoader.loadLevelLayers("level", (byte) stage);
		LevelLoader.spriteSet = new ChaseEnemy(true);
		LevelLoader.hero = new Enemy(true);
		player = new Player2(true);
		player.loadFrameTable();
		player.loadImages();
		player.setPosition(0, 24, 288);
		new Camera(com.action.TileMap.width, com.action.TileMap.height);
		Camera.resetFocus();
		Camera.setTarget(player, 0);
		LevelLoader.objectMap.updateAll();
		LevelLoader.tileMap.updateAll();
		LevelLoader.collisionMap.updateAll();
		switch (stage) {
			case 4 :
				boss = new WanderEnemy(true);
				break;
			case 8 :
				boss = new ShooterEnemy(true);
				break;
			case 12 :
				boss = new Enemy2(true);
				break;
			case 16 :
				boss = new EnemyAi(true);
				break;
			case 20 :
				boss = new Fighter(true);
				break;
			default :
				boss = null;
		}
		GameEngine.queueMusic("/index.mid", -1);
	}

	/** One frame of the level with the polled key. */
	public final void handleKey(int key) {
		if (!ready) {
			if (key == -7) {
				nextState = 1;
			}
			return;
		}
		if (state == 1) {
			if (TextRenderer.onKey(key)) {
				TextRenderer.dirty = false;
				state = 0;
			}
			return;
		}
		if (flashTimer > 0) {
			if (--flashTimer == 0) {
				nextState = 3;
			}
			return;
		}
		if (state != 0) {
			return;
		}
		updateGroup(LevelLoader.objectMap);
		updateGroup(LevelLoader.tileMap);
		updateGroup(LevelLoader.collisionMap);
		// The map objects go first: a pick-up, a bounce or a talk takes the press before the player.
		player.updateState(GameEngine.getPressedKey());
		for (int i = 0; i < LevelLoader.spriteSet.getCount(); i++) {
			if (!LevelLoader.spriteSet.isRemoved(i)) {
				LevelLoader.spriteSet.refresh(i);
				LevelLoader.spriteSet.act(i);
			}
		}
		for (int i = 0; i < LevelLoader.hero.getCount(); i++) {
			if (!LevelLoader.hero.isRemoved(i)) {
				LevelLoader.hero.refresh(i);
				LevelLoader.hero.update(i);
			}
		}
		if (boss != null && state == 0) {
			updateBoss();
		}
		Camera.followTarget();
	}

	final void updateGroup(MovingActor group) {
		for (int i = 0; i < group.getCount() && state == 0; i++) {
			if (!group.isRemoved(i)) {
				group.refresh(i);
				group.updateByState(i);
			}
		}
	}

	/** One tick of the stage's boss; its removal at the end of its death sequence wins. */
	final void updateBoss() {
		if (boss instanceof WanderEnemy) {
			((WanderEnemy) boss).update();
		} else if (boss instanceof ShooterEnemy) {
			((ShooterEnemy) boss).update();
		} else if (boss instanceof Enemy2) {
			for (int i = 0; i < boss.getCount(); i++) {
				if (!boss.isRemoved(i)) {
					boss.refresh(i);
					((Enemy2) boss).update(i);
				}
			}
		} else if (boss instanceof EnemyAi) {
			((EnemyAi) boss).updateEnemy();
		} else {
			((Fighter) boss).updateFighter();
		}
		if (boss.isRemoved(0)) {
			showWin();
		}
	}

	public final void render(Graphics g) {
		g.setClip(0, 0, 240, 320);
		GameEngine.fillBackground(g, 0x6080c0);
		com.action.TileMap.draw(g);
		LevelLoader.objectMap.draw(g);
		LevelLoader.tileMap.draw(g);
		LevelLoader.collisionMap.draw(g);
		LevelLoader.spriteSet.draw(g);
		LevelLoader.hero.draw(g);
		if (boss instanceof WanderEnemy) {
			((WanderEnemy) boss).render(g);
		} else if (boss instanceof ShooterEnemy) {
			((ShooterEnemy) boss).render(g);
		} else if (boss instanceof Enemy2) {
			((Enemy2) boss).render(g);
		} else if (boss instanceof EnemyAi) {
			((EnemyAi) boss).renderEnemy(g);
		} else if (boss != null) {
			((Fighter) boss).renderBlink(g);
		}
		player.paint(g);
		g.setClip(0, 0, 240, 320);
		GameEngine.drawOutlinedString(g, "x" + player.lives, 4, 4, Graphics.LEFT | Graphics.TOP, 0xffffff, 0);
		if (flashTimer % 2 == 1) {
			GameEngine.fillBackground(g, 0xffffff);
		}
		if (state == 1) {
			g.setColor(0);
			g.fillRect(0, 206, 240, 114);
			TextRenderer.drawText(g, 0xffffff, 0xffffff);
		}
		if (!ready) {
			g.setColor(0);
			g.fillRect(60, 130, 120, 60);
			GameEngine.drawOutlinedString(g, "暂停", 120, 152, Graphics.HCENTER | Graphics.TOP, 0xffffff, 0);
			GameEngine.drawOutlinedString(g, "菜单", 240, 320, Graphics.RIGHT | Graphics.BOTTOM, 0xffffff, 0);
		}
	}

	public final void pressPlayerKey(int key) {
		player.onKeyPressed(key);
	}

	public final void releasePlayerKey(int key) {
		player.onKeyReleased(key);
	}

	public final void releaseResources() {
		player.unload();
		LevelLoader.objectMap.release();
		LevelLoader.tileMap.release();
		LevelLoader.collisionMap.release();
		LevelLoader.spriteSet.release();
		LevelLoader.hero.release();
		boss = null;
	}
}
