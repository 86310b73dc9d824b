/*
 * Runs the front-end screens as a state machine over the static state: 0 logo, 1 title, 2 menu, 3
 * help, 4 about, 5 story text, 6 game over and 7 a stripe wipe. paint draws the current screen and
 * advances frameCount, and handleKey reacts to keys. Most changes set state to 7 with a target in
 * nextState. drawWipe then widens black stripes to full width, switches screens and leaves
 * fadeLevel at 16, so drawFadeStripes on the new screen shrinks the stripes away. Targets 8 and 9
 * instead hand control to GameScreen to start a new game or load the save. loadAssets must run
 * before painting, since the screens draw from menuImages.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStoreException;

/**
 * 游戏主屏幕，处理logo画面、标题画面、菜单、帮助和剧情文本画面
 */

public final class GameCanvas2 {

	// 标题画面和菜单资源
	Image logoFirst;  // logo0.png
	Image logoSecond;  // logo1.png
	Image logoThird;  // logo2.png
	Image[] menuImages;  // 菜单界面图片数组
	int menuCount;  // 菜单图片数量

	public static int state;  // 当前画面状态
	int frameCount;  // 画面帧计数器
	int animTick;  // 动画计数器
	int bgOffsetX;  // 背景X偏移
	int groundOffsetX;  // 地面X偏移
	/**
	 * Ranges over 0 to 16: drawWipe raises it by one per frame and drawFadeStripes lowers it.
	 */
	int fadeLevel = 0;  // 过渡条纹宽度
	int scrollX;  // 滚动X偏移
	int cloudX;  // 云朵X偏移

	/**
	 * The screen to show after the wipe, except that 8 starts a new game and 9 loads the save.
	 */
	byte nextState;  // 下一状态

	// 游戏画面资源
	Image[] runImages;  // 主角奔跑动画图片（5帧）

	/**
	 * Index of the menu item in the top visible row, 0 to 5.
	 */
	int menuRow = 0;  // 菜单滚动偏移
	/**
	 * Stays within 0 to 2; the selected item is (menuRow + subRow) % 6.
	 */
	int subRow = 0;   // 光标所在行
	GameScreen game;
	int bgOffsetY;  // 平铺背景偏移

	public GameCanvas2(GameScreen gameRef) {
		this.game = gameRef;
	}

	/**
	 * 加载所有游戏图片资源
	 */
	public void loadAssets() throws IOException {
		// 加载标题logo图片
		logoFirst = Image.createImage("/logo0.png");
		logoSecond = Image.createImage("/logo1.png");
		logoThird = Image.createImage("/logo2.png");

		// 加载logo3及菜单图片
		Image.createImage("/logo3.png");
		menuImages = ResourceLoader.loadImageArray("/menu.ipg");
		menuCount = menuImages.length;
		runImages = ResourceLoader.loadImageArray("/run.ipg");
		TextRenderer.loadPages("/gameText.txt");

		// If the menu is already current, its music starts; if game over is current, its text page
		// is laid out.
		if (state == 2) {
			GameEngine.queueMusic("/index.mid", -1);
		}

		if (state == 6) {
			TextRenderer.paginate(6, 6, 10, 131, 220, 189);
		}
	}

	/**
	 * 卸载游戏图片资源
	 */
	public void unloadAssets() {
		// Drops the menu and run image references; the logo images stay loaded.
		for (int i = 0; i < menuCount; i++) {
			this.menuImages[i] = null;
		}
		this.menuImages = null;
		for (int i = 0; i < this.runImages.length; i++) {
			this.runImages[i] = null;
		}
		this.runImages = null;
	}


	/**
	 * 处理按键输入
	 *
	 * @param keyCode 按键代码
	 */
	public void handleKey(int keyCode) {
		switch (state) {
			case 0:  // logo画面
				if (keyCode == Canvas.FIRE || keyCode == Canvas.KEY_NUM5) {  // 确认键，加速过渡
					// Jumps frameCount to the next 30-frame boundary, which paint treats as the
					// next logo. Example: 12 becomes 30 and logo1 shows; 100 becomes 120 and paint
					// starts the wipe to the title.
					if (frameCount < 30) {
						frameCount = 30;
					} else if (frameCount < 60) {
						frameCount = 60;
					} else if (frameCount < 90) {
						frameCount = 90;
					} else if (frameCount < 120) {
						frameCount = 120;
					}
					GameEngine.resetInput();
					return;
				}
				break;

			case 1:  // 标题画面
				if (keyCode == Canvas.FIRE || keyCode == Canvas.KEY_NUM5) {  // 确认键
					state = 2;
					GameEngine.resetInput();
					return;
				}
				break;

			case 2:  // 菜单画面
				// Three of the six items are visible. Up on the top row or down on the bottom row
				// scrolls the window with wrap-around instead of moving the cursor, which keeps
				// subRow within 0 to 2.
				if (subRow == 0) {  // 光标在首行时上键滚动菜单
					if (keyCode == Canvas.UP) {  // 上键
						menuRow--;
						if (menuRow < 0) {
							menuRow = 5;
						}
						GameEngine.resetInput();
						return;
					}
				} else if (subRow == 2) {  // 光标在末行时下键滚动菜单
					if (keyCode == Canvas.DOWN) {  // 下键
						menuRow++;
						if (menuRow == 6) {
							menuRow = 0;
						}
						GameEngine.resetInput();
						return;
					}
				}

				if (keyCode == Canvas.UP) {  // 上键
					subRow--;
					GameEngine.resetInput();
					return;
				} else if (keyCode == Canvas.DOWN) {  // 下键
					subRow++;
					GameEngine.resetInput();
					return;
				} else if (keyCode == Canvas.FIRE || keyCode == Canvas.KEY_NUM5) {  // 确认键
					GameEngine.resetInput();
					// Example: menuRow 5 and subRow 2 give 7 % 6 = 1, continue game.
					switch ((menuRow + subRow) % 6) {
						case 0:  // 新游戏：先显示剧情文本
							state = 7;
							nextState = 5;
							TextRenderer.paginate(2, 5, 10, 131, 220, 189);
							return;
						case 1:  // 继续游戏：读取存档
							state = 7;
							// The save is read by drawWipe once the wipe completes.
							nextState = 9;
							return;
						case 2:  // 声音开关
							GameEngine.setSoundEnabled(!GameEngine.soundEnabled);
							if (GameEngine.soundEnabled) {
								GameEngine.queueMusic("/index.mid", -1);
							}
							return;
						case 3:  // 帮助
							TextRenderer.paginate(0, 0, 40, 10, 180, 280);
							state = 7;
							nextState = 3;
							return;
						case 4:  // 关于
							TextRenderer.paginate(1, 1, 40, 10, 180, 280);
							state = 7;
							nextState = 4;
							return;
						case 5:  // 退出游戏
							game.exitApp();
							return;
					}
				}
				break;

			case 3:  // 帮助画面
			case 4:  // 关于画面
				// TextRenderer decides when the text is finished: help and about use onAction,
				// while story and game over use onKey.
				if (TextRenderer.onAction(keyCode)) {
					state = 7;
					nextState = 2;
					GameEngine.resetInput();
					return;
				}
				break;

			case 5:  // 剧情文本
				if (TextRenderer.onKey(keyCode)) {
					state = 7;
					// nextState 8 makes drawWipe start stage 1.
					nextState = 8;
					GameEngine.resetInput();
					return;
				}
				break;

			case 6:  // 游戏结束画面
				if (TextRenderer.onKey(keyCode)) {
					// Goes straight to the title without a wipe.
					state = 1;  // 返回标题画面
					GameEngine.queueMusic("/index.mid", -1);
					GameEngine.resetInput();
					return;
				}
				break;
		}
	}


	// ------------------------------------------------------------------
	// 绘制方法
	// ------------------------------------------------------------------

	/**
	 * 绘制菜单画面主体（包含背景和移动元素）
	 */
	public void drawScene(Graphics g) {

		// 绘制景物图片
		g.setClip(0, 0, 240, 320);
		// Layers scroll left at different speeds for parallax: the sky layers move 1 px per frame,
		// the castle 2 and the ground 4.
		GameEngine.fillBackground(g, 9414425);

		// 云
		g.drawImage(this.menuImages[0], 0, 0, 0);
		int cloudOffset;
		// animTick also drives the running hero: animTick / 2 % 5 shows each of the five frames
		// for two paints, so tick 7 shows frame 3.
		this.animTick++;
		this.scrollX--;
		// Each layer is drawn as copies side by side and reset after one period. The equality
		// tests need the step to divide the period exactly, as 1 divides 247 and 144 and 4 divides
		// 80.
		if (this.scrollX == -247) {
			this.scrollX = 0;
		}
		g.drawImage(this.menuImages[3], this.scrollX, 10, 0);
		g.drawImage(this.menuImages[3], this.scrollX + 247, 10, 0);

		this.cloudX++;
		if (this.cloudX == 144) {
			this.cloudX = 0;
		}

		cloudOffset = this.cloudX;
		g.drawImage(this.menuImages[23], -cloudOffset, 132, Graphics.LEFT | Graphics.BOTTOM);
		g.drawImage(this.menuImages[23], -cloudOffset + 144, 132, Graphics.LEFT | Graphics.BOTTOM);
		g.drawImage(this.menuImages[23], -cloudOffset + 288, 132, Graphics.LEFT | Graphics.BOTTOM);

		//城堡
		this.bgOffsetX -= 2;
		if (bgOffsetX <= -315) {
			bgOffsetX = 0;
		}
		g.drawImage(this.menuImages[1], bgOffsetX, 130, Graphics.LEFT | Graphics.BOTTOM);
		g.drawImage(this.menuImages[1], bgOffsetX + 315, 130, Graphics.LEFT | Graphics.BOTTOM);


		// 主角动画
		g.drawImage(this.runImages[this.animTick / 2 % 5], 120, 128, Graphics.HCENTER | Graphics.BOTTOM);

		//地砖
		this.groundOffsetX -= 4;
		if (groundOffsetX == -80) {
			groundOffsetX = 0;
		}
		// cloudOffset is reused as the tile counter; four 80-px tiles cover the 240-px width at
		// any offset.
		for (cloudOffset = 0; cloudOffset < 4; cloudOffset++) {
			g.drawImage(menuImages[2], cloudOffset * 80 + groundOffsetX, 122, 0);
		}

	}

	/**
	 * 绘制声音选项（开/关）
	 *
	 * @param g 图形上下文
	 * @param posY 绘制Y坐标
	 */
	public void drawSoundOption(Graphics g, int posY) {
		// The sound label sits at x 92 with the on or off image after it at x 128.
		g.drawImage(this.menuImages[11], 92, posY, Graphics.LEFT | Graphics.VCENTER);
		if (GameEngine.soundEnabled) {
			g.drawImage(this.menuImages[21], 128, posY, Graphics.LEFT | Graphics.VCENTER);
		} else {
			g.drawImage(this.menuImages[20], 128, posY, Graphics.LEFT | Graphics.VCENTER);
		}
	}

	/**
	 * 绘制渐变条纹效果
	 *
	 * @param g 图形上下文
	 */
	public void drawFadeStripes(Graphics g) {
		// Undoes a wipe: fifteen black columns, one every 16 px, shrink by one pixel per frame
		// until the screen is clear.
		if (fadeLevel > 0) {
			g.setColor(0);  // 黑色
			int stripeWidth = 16;  // 条纹间距
			for (int x = 0; x < 240; x += stripeWidth) {
				g.fillRect(x, 0, fadeLevel, 320);
			}
			fadeLevel--;
		}
	}

	/**
	 * 绘制画面切换效果（条纹过渡）
	 *
	 * @param g 图形上下文
	 */
	public void drawWipe(Graphics g) {
		g.setColor(0);
		int stripeWidth = 16;
		for (int x = 0; x < 240; x += stripeWidth) {
			g.fillRect(x, 0, fadeLevel, 320);
		}

		// At width 16 the stripes cover the screen, so the switch happens while it is fully black.
		if (fadeLevel == 16) {  // 条纹宽度达到最大时切换状态
			fadeLevel = 0;
			if (nextState == 9) {  // 读取存档继续游戏
				try {
					// The save record holds the stage number in its first byte.
					byte[] saveData = game.readRecord("saveing");
					int savedStage = saveData[0];
					GameScreen.currentStage = savedStage;
					GameScreen.stageCount = GameScreen.currentStage;
					game.setState((byte) 21, 7);
				} catch (RecordStoreException e) {
					// If the store cannot be read, the new-game path is taken instead: the story
					// text with stage 1.
					e.printStackTrace();
					state = 5;
					TextRenderer.paginate(2, 5, 10, 131, 220, 189);
					GameScreen.stageCount = 1;
					GameScreen.currentStage = 1;
				}
			} else if (nextState == 8) {  // 新游戏状态
				GameScreen.currentStage = 1;
				game.setState((byte) 20, 7);
			} else {
				state = nextState;
				// Starting at 16 lets the new screen's drawFadeStripes reveal it gradually.
				fadeLevel = 16;
			}
		} else {
			fadeLevel++;
		}
	}


	/**
	 * 主绘制方法，根据当前状态调用相应的绘制方法
	 *
	 * @param g 图形上下文
	 */
	public void paint(Graphics g) {
		switch (state) {
			case 0:  // logo画面 - 显示logo动画
				GameEngine.fillBackground(g, 0);
				// 30 frames per logo: 0–29 logo0, 30–59 logo1, 60–89 logo2 and 90–119 the title
				// art; after that comes the wipe to the title screen.
				if (frameCount < 30) {  // logo0
					g.drawImage(logoFirst, 120, 160, Graphics.HCENTER | Graphics.VCENTER);
				} else if (frameCount < 60) {  // logo1
					g.drawImage(logoSecond, 120, 160, Graphics.HCENTER | Graphics.VCENTER);
				} else if (frameCount < 90) {  // logo2
					g.drawImage(logoThird, 120, 160, Graphics.HCENTER | Graphics.VCENTER);
				} else if (frameCount < 120) {  // 标题图片
					g.drawImage(menuImages[7], 120, 76, Graphics.HCENTER | Graphics.TOP);
					g.drawImage(menuImages[8], 120, 210, Graphics.HCENTER | Graphics.TOP);
				} else if (frameCount >= 120) {  // 切换到标题画面
					frameCount = 0;
					state = 7;
					nextState = 1;
					GameEngine.queueMusic("/index.mid", -1);
				}
				break;

			case 1:  // 标题画面
				drawScene(g);
				g.drawImage(menuImages[4], 120, 149, Graphics.HCENTER | Graphics.TOP);
				// The prompt is visible for 10 frames, then hidden for 10.
				if ((frameCount / 10) % 2 == 0) {
					// 闪烁提示文字"按5键进入"
					GameEngine.drawOutlinedString(g, "\u63095\u952e\u8fdb\u5165", 120, 280,
							Graphics.HCENTER | Graphics.TOP, 0xffffff, 0x000000);
				}
				drawFadeStripes(g);
				break;

			case 2:  // 菜单画面
				drawScene(g);
				g.drawImage(menuImages[5], 49, 135, 0);  // 绘制菜单背景板

				// 绘制三个菜单选项（根据menuRow处理特殊选项：声音选项）
				int item = menuRow;
				// Item 2 is the sound toggle, drawn by drawSoundOption. Every other item uses
				// menuImages[9 + item].
				if (item == 2) {
					drawSoundOption(g, 179);
				} else {
					g.drawImage(menuImages[9 + item], 120, 179, Graphics.HCENTER | Graphics.VCENTER);
				}
				// The rows show items menuRow, menuRow + 1 and menuRow + 2 modulo 6; for example,
				// menuRow 5 shows items 5, 0 and 1.
				item++;
				item %= 6;

				if (item == 2) {
					drawSoundOption(g, 215);
				} else {
					g.drawImage(menuImages[9 + item], 120, 215, Graphics.HCENTER | Graphics.VCENTER);
				}
				item++;
				item %= 6;

				if (item == 2) {
					drawSoundOption(g, 256);
				} else {
					g.drawImage(menuImages[9 + item], 120, 256, Graphics.HCENTER | Graphics.VCENTER);
				}

				// 绘制选择光标
				if ((frameCount % 2) == 0) {
					if (subRow == 0) {
						g.drawImage(menuImages[6], 15, 179, Graphics.LEFT | Graphics.VCENTER);
						GameEngine.drawMirrored(menuImages[6], g, 193, 170);
					} else if (subRow == 1) {
						g.drawImage(menuImages[6], 15, 215, Graphics.LEFT | Graphics.VCENTER);
						GameEngine.drawMirrored(menuImages[6], g, 193, 206);
					} else if (subRow == 2) {
						g.drawImage(menuImages[6], 15, 256, Graphics.LEFT | Graphics.VCENTER);
						GameEngine.drawMirrored(menuImages[6], g, 193, 247);
					}
				} else {
					if (subRow == 0) {
						g.drawImage(menuImages[6], 14, 179, Graphics.LEFT | Graphics.VCENTER);
						GameEngine.drawMirrored(menuImages[6], g, 194, 170);
					} else if (subRow == 1) {
						g.drawImage(menuImages[6], 14, 215, Graphics.LEFT | Graphics.VCENTER);
						GameEngine.drawMirrored(menuImages[6], g, 194, 206);
					} else if (subRow == 2) {
						g.drawImage(menuImages[6], 14, 256, Graphics.LEFT | Graphics.VCENTER);
						GameEngine.drawMirrored(menuImages[6], g, 194, 247);
					}
				}

				drawFadeStripes(g);
				break;

			case 3:  // 帮助画面
			case 4:  // 关于画面
				drawTiledBackground(g);
				TextRenderer.drawText(g, 0xEDFE00, 0xEDFE00);
				g.drawImage(menuImages[24], 240, 320, Graphics.RIGHT | Graphics.BOTTOM);
				// Page arrows appear only when there is a page before or after the current one.
				if (TextRenderer.pageNo > 1) {
					g.drawImage(menuImages[26], 0, 160, Graphics.LEFT | Graphics.VCENTER);  // 上一页箭头
				}
				if (TextRenderer.pageNo < TextRenderer.pageCount) {
					g.drawImage(menuImages[27], 240, 160, Graphics.RIGHT | Graphics.VCENTER);  // 下一页箭头
				}
				drawFadeStripes(g);
				break;

			case 5:  // 剧情文本
				drawTiledBackground(g);
				g.drawImage(menuImages[25], 0, 320, Graphics.LEFT | Graphics.BOTTOM);
				// Story pages 2 to 5 map to title images 16 to 19.
				g.drawImage(menuImages[16 + (TextRenderer.currentPage - 2)], 120, 10, Graphics.HCENTER | Graphics.TOP);  // 当前页标题
				TextRenderer.drawText(g, 0xEDFE00, 0xEDFE00);
				drawFadeStripes(g);
				break;

			case 6:  // 游戏结束画面
				drawTiledBackground(g);
				g.drawImage(menuImages[15], 120, 2, Graphics.HCENTER | Graphics.TOP);  // 标题
				TextRenderer.drawText(g, 0xEDFE00, 0xEDFE00);
				drawFadeStripes(g);
				break;

			case 7:  // 画面切换过渡
				drawWipe(g);
				break;
		}

		// frameCount advances on every paint regardless of screen, so the logo timing, blinking
		// and cursor jitter all share it.
		frameCount++;
	}

	/**
	 * 绘制平铺背景
	 */
	public void drawTiledBackground(Graphics g) {
		// The 48-px tiles shift diagonally one pixel per frame. The grid spans 288 by 368, one
		// tile beyond the 240 by 320 screen, so the shifted tiles still cover it.
		this.bgOffsetY--;
		if (bgOffsetY <= -48) {
			bgOffsetY = 0;
		}
		for (int y = 0; y < 368; y += 48) {
			for (int x = 0; x < 288; x += 48) {
				g.drawImage(menuImages[22], x + bgOffsetY, y + bgOffsetY, 0);
			}
		}
	}
}
