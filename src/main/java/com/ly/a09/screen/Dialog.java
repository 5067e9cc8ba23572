/*
 * Builds, draws and handles modal game dialogs, each chosen by an integer type code, over one
 * shared background sprite whose animation action depends on that type. The constructor loads the
 * sprite and starts its one-shot animation. update waits for that animation to end, then builds
 * the type's buttons once and sets open so they are not built again. Button handlers and paint
 * read and change static state on MartiaArsLegendView: the balances money and money2, the pack,
 * and the current shop, pub, package and skill screens. So the screen behind a dialog must already
 * hold its current selection and prices before the dialog is shown. Handlers close the dialog with
 * removeDialog and often show a follow-up Dialog, which chains the purchase and upgrade flows.
 */
package com.ly.a09.screen;

import com.milerix.android.framework.Graphics;
import com.milerix.android.framework.TextImage;
import com.ly.a09.levelanalytic.Goods;
import com.ly.a09.levelanalytic.Magic;
import com.ly.a09.levelanalytic.SpriteX;
import com.ly.a09.levelanalytic.XObject;
import com.ly.a09.pyy.Util;
import com.ly.a09.tool.Cache;
import com.ly.a09.tool.DataTransfer;
import com.ly.a09.tool.ImgFont;
import com.ly.a09.tool.Table;
import com.ly.a09.ui.Container;
import com.ly.a09.ui.ImageButton;
import com.ly.a09.ui.OnTouchUPListener;
import com.ly.a09.view.MartiaArsLegendView;

/**
 * A Container whose child buttons are not created in the constructor but added later by update,
 * once the background animation has finished; layout anchors come from the collision rectangles of
 * the background sprite.
 */
public class Dialog extends Container {
	/**
	 * Each type code goes through two switches: getAction picks the sprite action, and update
	 * picks the create method. A new type needs a case in both, plus a case in paint if it draws
	 * live values.
	 */
	public static final int DIALOG_EQUIPMENT_UP = 0;//装备升级对话框
	public static final int DIALOG_NO_MONEY = 1;//钱光提示框
	public static final int DIALOG_EQUIPMENT_UP_SUCCESS = 2;//装备升级成功
	public static final int DIALOG_EQUIPMENT_UP_FAIL = 3;//装备升级失败
	public static final int DIALOG_CHANGE_ROLE = 4;//切换人物对话框
	public static final int DIALOG_BUY_SILVER_ITEM = 5;//购买材料对话框
	public static final int DIALOG_SELL_ITEM = 6;//卖出物品对话框
	public static final int DIALOG_SKILL_UP = 7;//技能升级对话框
	public static final int DIALOG_LEVEL_FULL = 8;//级别已达上限对话框
	public static final int DIALOG_SKILL_UP_SUCCESS = 9;//技能升级成功对话框
	public static final int DIALOG_SKILL_PAGE = 10;//技能页（卷）书对话框
	public static final int DIALOG_BUY_GOLD_ITEM = 11;// 金币购买物品对话框
	public static final int DIALOG_PACK_FULL = 12; // 包满了对话框
	public static final int DIALOG_NO_MONEY2 = 13;//钱光提示框
	public static final int DIALOG_PAGE_BUY = 14; // 购买技能页对话框
	/**
	 * Builds its controls through createBuyNotOpenRole, whose two buttons only close the dialog.
	 */
	public static final int DIALOG_ZANWEIKAIQI = 15;
	/**
	 * Digit font owned by this dialog. paint uses it only in the change-role case, for the two
	 * role prices; the other types draw with the font of their own screen.
	 */
	ImgFont moneyFontImg;
	/**
	 * Some create methods reuse silverButton and goldButton for buttons of other roles, and
	 * createChangeRole may set silverButton to null.
	 */
	private ImageButton backButton,recharge,againButton,goldButton,silverButton;
	/**
	 * Glyph characters given to moneyFontImg. Every string drawn with it is a String.valueOf of an
	 * int.
	 */
	char [] chars = {'0','1','2','3','4','5','6','7','8','9'};
	private SpriteX dialogCt;
	/**
	 * Set once in the constructor; getAction, update and paint all switch on it.
	 */
	private int type;
	/**
	 * False until update has built the controls; it stays true afterwards, so the create methods
	 * run at most once per dialog.
	 */
	private boolean open;
	/**
	 * Six page slots in two rows of three, 72 px apart across and 79 px apart down. paint draws
	 * the slots here and touchDown hit-tests the same slots, so drawing and touch stay aligned. A
	 * magic whose page count or page data length exceeds six would index past this table.
	 */
	private int [][] pagePos = {{328,163},{400,163},{472,163},
			  			  {328,242},{400,242},{472,242}};
	/**
	 * Builds the font, loads the background sprite and starts its animation. The buttons are only
	 * added later, by update.
	 */
	public Dialog(int type){
		moneyFontImg = new ImgFont(chars, 15, 20, 0x2000033);
		this.type = type;
		// The row index found for this key is shared by both lookups below. Column 1 of that row
		// holds the sprite id and column 0 the picture id.
		int index = Table.findData(Integer.toHexString(0x15000000));
		int sprId = Table.getData(index, 1, 1);
		int npcPicId = Table.getData(index, 1, 0);
		// Both ids are written in hex to form the asset file names. The loaded sprite goes through
		// Cache and is released again in free.
		String sprPath = "sprite/"+Integer.toHexString(sprId)+".sprite";
		String npcPicPath = "assets/png/"+Integer.toHexString(npcPicId)+".png";				
		dialogCt = new SpriteX(Cache.loadSprCach(sprPath, npcPicPath));
		dialogCt.setAction(getAction());
		// 427 is also the x used below to centre labels horizontally (427 - width / 2). paint
		// resets the sprite to this point every frame.
		dialogCt.setPosition(427, 240);								
		// The animation does not loop, so it reaches its end state once; update watches Endcycle
		// to know when to build the controls.
		dialogCt.setCycle(false);		                                                
	}		
	  /**
	   * Close button for the dialog. Passing 1 moves it to x 671, for the wider change-role
	   * layout. 0 and every other value give x 493, so the final else matches the first branch.
	   */
	  private void createBackButton(int type){
		  backButton = new ImageButton("assets/png/"+Integer.toHexString(0x200003C)+".png");
		  if(type == 0){
			  backButton.setPosition(493, 114);
		  }else if(type == 1){
			  backButton.setPosition(671, 114);
		  }else{
			  backButton.setPosition(493, 114);
		  }
		  backButton.addOnTouchUPListener(new OnTouchUPListener(){					  
			 public void doAction(){
				 
				 MartiaArsLegendView.removeDialog();				
			 }
			 public void doTouchThreadAction(){}
		  });		  
		  this.addContent(backButton);
	 }
	  /**
	   * Confirmation for buying the current item of the gold shop (ps2): a centred name label, the
	   * close button and a buy button.
	   */
	  private void createBuyGoldItem(){
		  createBackButton(0);
		  ImageButton item = new ImageButton(TextImage.CreateTextImage(MartiaArsLegendView.ps2.getCurrentItem().getName(), 24, 0xFFA25C12));
		  item.setEnable(false);				  
		  // The label is centred at x 427 and centred vertically in collision rectangle 5 by
		  // taking half the label height away from the rectangle's midpoint.
		  item.setPosition(427-item.getWidth()/2, dialogCt.getCollidesY(5)+dialogCt.getCollidesHeight(5)/2-item.getHeight()/2);					  
		  this.addContent(item);	
		  goldButton = new ImageButton("assets/png/"+Integer.toHexString(0x20000A4)+".png");
		  // Every confirm button built from this image sits 36 px left of and 33 px above the
		  // centre of its anchor rectangle.
		  goldButton.setPosition(dialogCt.getCollidesX(2)+dialogCt.getCollidesWidth(2)/2-36, dialogCt.getCollidesY(2)+dialogCt.getCollidesHeight(2)/2-33);
		  goldButton.addOnTouchUPListener(new OnTouchUPListener(){		
			  public void doAction(){
				  PreciousStore ps2 = MartiaArsLegendView.ps2;
				  // Both balances must cover their prices before anything else is checked. The
				  // pack-full test comes before any change, so a full pack charges nothing.
				  if(MartiaArsLegendView.money2>=ps2.money1 && MartiaArsLegendView.money>=ps2.money){
					  if(MartiaArsLegendView.pack.isPackFull()){
						  MartiaArsLegendView.removeDialog();						  
						  MartiaArsLegendView.showDialog(new Dialog(DIALOG_PACK_FULL));							  
					  }else{
					  	// The item comes from the flat list of gold items at curItemIndex + page *
					  	// everyPageNum. For example, page 2 with everyPageNum 8 and curItemIndex 3
					  	// gives element 19. The pack receives a new Goods built from that item's
					  	// index.
					  	MartiaArsLegendView.pack.addGoods(new Goods(ps2.vAllGoldBuyItem.elementAt(ps2.curItemIndex+ps2.page*ps2.everyPageNum).getIndex()));
						MartiaArsLegendView.money2 -= ps2.money1;
						MartiaArsLegendView.removeDialog();
					  }			  
				  }else{
					  MartiaArsLegendView.removeDialog();
					  MartiaArsLegendView.showDialog(new Dialog(DIALOG_NO_MONEY));
				  }			  
			  }
			  public void doTouchThreadAction(){}
		  });
		  this.addContent(goldButton);  
	  }
	  
	/**
	 * Layout for the DIALOG_ZANWEIKAIQI type. The back button sits on rectangle 0 and the confirm
	 * button is centred at x 427 on the top of rectangle 1. Both buttons only close the dialog.
	 */
	private void createBuyNotOpenRole()
	{
		backButton = new ImageButton("assets/png/"+Integer.toHexString(0x200003C)+".png");
		backButton.setPosition(dialogCt.getCollidesX(0), dialogCt.getCollidesY(0));
		backButton.addOnTouchUPListener(new OnTouchUPListener()
		{
			public void doAction()
			{
				MartiaArsLegendView.removeDialog();				
			}
			public void doTouchThreadAction(){}
		});		  
		this.addContent(backButton);
		
		ImageButton confirm = new ImageButton("assets/png/" + Integer.toHexString(0x200005D) + ".png");
		confirm.setPosition(427 - confirm.getWidth() / 2, dialogCt.getCollidesY(1));
		confirm.addOnTouchUPListener(new OnTouchUPListener()
		{
			public void doAction()
			{
				MartiaArsLegendView.removeDialog();
			}
			public void doTouchThreadAction(){}
		});
		this.addContent(confirm);	
	}
	
	
	 /**
	  * Confirmation for buying one skill page, the slot stored in cs.pageIndex by touchDown. Its
	  * back button returns to the page dialog instead of simply closing.
	  */
	 private void createBuyPage()
	 {
		backButton = new ImageButton("assets/png/"+Integer.toHexString(0x200003C)+".png");
		backButton.setPosition(dialogCt.getCollidesX(2), dialogCt.getCollidesY(2));
		backButton.addOnTouchUPListener(new OnTouchUPListener(){					  
			public void doAction(){
					MartiaArsLegendView.removeDialog();
					MartiaArsLegendView.showDialog(new Dialog(DIALOG_SKILL_PAGE));
				 			
			}
			public void doTouchThreadAction(){}
		});		  
		this.addContent(backButton);
			
		silverButton = new ImageButton("assets/png/" + Integer.toHexString(0x20000A4) + ".png");
		silverButton.setPosition(dialogCt.getCollidesX(1) + dialogCt.getCollidesWidth(1) / 2 - 36,
				dialogCt.getCollidesY(1) + dialogCt.getCollidesHeight(1) / 2 - 33);
		silverButton.addOnTouchUPListener(new OnTouchUPListener() 
		{
			public void doAction()
			{

				// The price is looked up again at tap time from the same pageIndex that paint
				// uses, so the amount charged is the amount shown.
				int money = MartiaArsLegendView.cs.pageMagic.getPageMoney(MartiaArsLegendView.cs.pageIndex);
				if(MartiaArsLegendView.money >= money)
				{
					MartiaArsLegendView.removeDialog();
					MartiaArsLegendView.money -= money;
					// The row is the magic's index masked to its low 24 bits, and the column is
					// the page slot. The updated row is then handed to pageMagic, so the reopened
					// page dialog draws the page as owned.
					Util.allSkillPageData[MartiaArsLegendView.cs.pageMagic.getIndex()&0XFFFFFF][MartiaArsLegendView.cs.pageIndex] = true;
					MartiaArsLegendView.cs.pageMagic.setCurPageData(Util.allSkillPageData[MartiaArsLegendView.cs.pageMagic.getIndex()&0XFFFFFF]);
					MartiaArsLegendView.showDialog(new Dialog(DIALOG_SKILL_PAGE));
					
				}
				else
				{
					MartiaArsLegendView.removeDialog();
					MartiaArsLegendView.showDialog(new Dialog(DIALOG_NO_MONEY));
				}
			}
			public void doTouchThreadAction(){}
		});
		this.addContent(silverButton);
	}	 
	/**
	 * Confirmation for buying the selected item of the grocery shop (gs). It has the same layout
	 * as the gold-item dialog.
	 */
	private void createBuySilverItem(){
		createBackButton(0);				 
		ImageButton item = new ImageButton(TextImage.CreateTextImage(MartiaArsLegendView.gs.getCurrentItem().getName(), 24,0xFFA25C12));
		item.setEnable(false);				  
		item.setPosition(427-item.getWidth()/2, dialogCt.getCollidesY(5)+dialogCt.getCollidesHeight(5)/2-item.getHeight()/2);					  
		this.addContent(item);		  
	    ImageButton button1 = new ImageButton("assets/png/"+Integer.toHexString(0x20000A4)+".png");			    
		button1.setPosition(dialogCt.getCollidesX(2)+dialogCt.getCollidesWidth(2)/2-36, dialogCt.getCollidesY(2)+dialogCt.getCollidesHeight(2)/2-33);
		button1.addOnTouchUPListener(new OnTouchUPListener(){	
			public void doAction(){
				Util.print("购买物品");
				GroceryStore gs = MartiaArsLegendView.gs;
				// Both balances are checked against the item's two prices. A shortfall in either
				// one leads to the no-money dialog.
				if(MartiaArsLegendView.money >= gs.money && MartiaArsLegendView.money2>=gs.money1){
					if(gs.packs.isPackFull()){
						Util.print("包满了");
						MartiaArsLegendView.removeDialog();
						MartiaArsLegendView.showDialog(new Dialog(DIALOG_PACK_FULL));			
					}else{
						Util.print("购买成功");
						// The bought goods move into the pack and the shop slot is cleared, so
						// the same slot cannot be bought twice.
						MartiaArsLegendView.pack.addGoods(gs.buyGoods[gs.curBuyItemIndex]);
						gs.buyGoods[gs.curBuyItemIndex] = null;
						// The shared shop data records the slot as sold. curBuyItemIndex goes back
						// to -1, so no shop slot stays selected.
						Util.canBuyGoodsData[gs.curBuyItemIndex][0] = 0;
						gs.curBuyItemIndex = -1;
						MartiaArsLegendView.money -= gs.money;
						MartiaArsLegendView.removeDialog();
					}													
				}else{
					Util.print("金钱不够");
					MartiaArsLegendView.removeDialog();
					MartiaArsLegendView.showDialog(new Dialog(DIALOG_NO_MONEY));
				}								
			}
			public void doTouchThreadAction(){}
		});
		this.addContent(button1);  	
	}
	  /**
	   * Role dialog of the pub. pub.dialogState picks the first button: 0 is buy for silver (with
	   * an extra label image), 1 is join the team, 2 is leave the team, and 3 gives no button. A
	   * separate gold button is added while the role is below level 20.
	   */
	  private void createChangeRole()
	  {
			createBackButton(1);
			Pub pub = MartiaArsLegendView.pub;
			switch(pub.dialogState)
			{
				case 0:
				{
					// This label and the buy button use rectangles 16 and 14, which exist only in
					// action 9, the change-role action.
					ImageButton item = new ImageButton("assets/png/"+Integer.toHexString(0x20000A6)+".png");
					item.setPosition(dialogCt.getCollidesX(16), dialogCt.getCollidesY(16));
					item.setEnable(false);
					this.addContent(item);
					
					silverButton = new ImageButton("assets/png/"+Integer.toHexString(0x20000AC)+".png");
					silverButton.setPosition(dialogCt.getCollidesX(14), dialogCt.getCollidesY(14)+5);
				}	
					break;
				case 1:
				{
					silverButton = new ImageButton("assets/png/"+Integer.toHexString(0x2000051)+".png");
					silverButton.setPosition(dialogCt.getCollidesX(0)+dialogCt.getCollidesWidth(0)-silverButton.getWidth()/2, dialogCt.getCollidesY(14));
				}		 
					break;
				case 2:
				{
					silverButton = new ImageButton("assets/png/"+Integer.toHexString(0x2000052)+".png");
					silverButton.setPosition(dialogCt.getCollidesX(0)+dialogCt.getCollidesWidth(0)-silverButton.getWidth()/2, dialogCt.getCollidesY(14));				
				}
					break;
				case 3:
					silverButton = null;
					break;
			}				
			// In state 3, and in any state outside 0 to 3, silverButton stays null here, because
			// the field starts null in each new Dialog. No listener is then attached.
			if(silverButton != null)
			{
				silverButton.addOnTouchUPListener(new OnTouchUPListener(){									
					public void doAction(){
						Pub pub = MartiaArsLegendView.pub;
						// The role shown is pub.roleArr at curRoleBodyIndex + page. paint and both
						// handlers use this same sum.
						XObject role = pub.roleArr[pub.curRoleBodyIndex+pub.page];
						switch(pub.dialogState){
							case 0:
							{
								Util.print("点击购买普通英雄");
								if(MartiaArsLegendView.money >= pub.buyRoleSilverMoney)
								{
									role.setIsCanUse(true);	
									// The low 24 bits of the role index select its entry in
									// Util.buyRoleState.
									int index = role.getIndex()&0XFFFFFF;
									Util.buyRoleState[index] = true;
									MartiaArsLegendView.money -= pub.buyRoleSilverMoney;
									MartiaArsLegendView.removeDialog();
								}
								else
								{
									MartiaArsLegendView.removeDialog();
									MartiaArsLegendView.showDialog(new Dialog(DIALOG_NO_MONEY));
								}
							}
								break;
							case 1:
								Util.print("点击进入队伍");
								MartiaArsLegendView.addRoleToRow(role.getIndex());
								MartiaArsLegendView.removeDialog();
								break;
							case 2:
								Util.print("点击踢出队伍");
								MartiaArsLegendView.delRole(role.getIndex());
								MartiaArsLegendView.removeDialog();
								break;
							case 3:
								Util.print("点击不显示");
								break;
						}									    								    		
					}
					public void doTouchThreadAction(){}
				});				
			}
			// This switch adds the button only for states 0 to 2. It matches the first switch, so
			// a null silverButton is never added.
			switch(pub.dialogState)
			{
				case 0:
					this.addContent(silverButton);
					break;
				case 1:
					Util.print("进入队伍");
					this.addContent(silverButton);
					break;
				case 2:
					Util.print("踢出队伍");
					this.addContent(silverButton);
					break;
				case 3:
					Util.print("不显示");
					break;
			}
			// The gold offer raises the role straight to level 20. It is offered only below 20,
			// and paint draws the gold price under the same condition.
			if(pub.roleArr[pub.curRoleBodyIndex+pub.page].getLevel()<20)
			{
				ImageButton item = new ImageButton("assets/png/"+Integer.toHexString(0x20000A7)+".png");
				item.setPosition(dialogCt.getCollidesX(17), dialogCt.getCollidesY(17));
				item.setEnable(false);
				this.addContent(item);
				
				goldButton = new ImageButton("assets/png/"+Integer.toHexString(0x20000AC)+".png");
				goldButton.setPosition(dialogCt.getCollidesX(15), dialogCt.getCollidesY(15)+5);	
				goldButton.addOnTouchUPListener(new OnTouchUPListener(){									
					public void doAction(){
						Util.print("购买超级英雄");
						Pub pub = MartiaArsLegendView.pub;
						XObject role = pub.roleArr[pub.curRoleBodyIndex+pub.page];
						if(MartiaArsLegendView.money2 >= pub.buyRoleGoldMoney){
							role.setLevel(20);
							role.setIsCanUse(true);
							// The same role may also sit in the team array
							// MartiaArsLegendView.role as its own object. Each team entry with a
							// matching index is set to level 20 as well, and the saved level in
							// Util.roleLevel is updated through the role's opposite index. Null
							// team slots are skipped.
							for(int i = 0; i < MartiaArsLegendView.role.length; i++)
							{
								if(!(MartiaArsLegendView.role[i] == null) && MartiaArsLegendView.role[i].getIndex() == role.getIndex())
								{
									MartiaArsLegendView.role[i].setLevel(20);
									Util.roleLevel[role.getOppositeIndex()] = 20;
								}
							}
							int index = role.getIndex()&0XFFFFFF;
							Util.buyRoleState[index] = true;
							MartiaArsLegendView.money2 -= pub.buyRoleGoldMoney;		
							Util.print("购买成功");
							MartiaArsLegendView.removeDialog();
						}									
						else
						{
							Util.print("钱不够");
							MartiaArsLegendView.removeDialog();
							// A gold shortfall opens the NO_MONEY2 variant rather than NO_MONEY.
							MartiaArsLegendView.showDialog(new Dialog(DIALOG_NO_MONEY2));
						}	
																	    	
					}
					public void doTouchThreadAction(){}
				});
				this.addContent(goldButton);
			}
	  }
	  /**
	   * Upgrade prompt for the selected equipment of the package screen. It shows the target
	   * level, the attribute lines, the cost drawn in paint, and a button that runs
	   * upgradeEquipment.
	   */
	  private void createEquipmentUp(){
		  createBackButton(0);						  
		  Goods equipment = MartiaArsLegendView.ps.getCurSelect();
		  
		  // The label shows getLevel() + 2, so an item at level 0 reads "2级".
		  String name = equipment.getName()+"："+(equipment.getLevel()+2)+"级";				 				
		  // Both offsets index into name. The first is the character right after the colon, where
		  // the level number starts, and is paired with blue. The second, one character later, is
		  // paired with the base color again.
		  ImageButton itemName = new ImageButton(TextImage.createColorTextImage(name, 26, 0xFFA25C12, 
				  new int[]{(equipment.getName()+"：").length(),(equipment.getName()+"：").length()+1},
				  new int[]{0XFF0000FF,0xFFA25C12}));			  
		  itemName.setEnable(false);
		  itemName.setPosition(dialogCt.getCollidesX(7)-20, dialogCt.getCollidesY(7));					  
		  this.addContent(itemName);
		  
		  // Attribute name, value, unit suffix, then the added value. A non-negative addition gets
		  // an explicit "+", and a negative one already carries its "-". For example, an addition
		  // of 5 ends the line with "+5".
		  String level1 = DataTransfer.getAttributeName(equipment.getAttribute1())+
			 equipment.getValue1()+
			 DataTransfer.getValueSuffix(equipment.getAttribute1())+
			 (equipment.getAddValue1()>=0?("+"+equipment.getAddValue1()):equipment.getAddValue1());
		 // The offset length - 2 pairs blue with the last two characters. These are the sign and
		 // digit of a single-digit addition such as "+5".
		 ImageButton itemLevel1 = new ImageButton(TextImage.createColorTextImage(level1, 26, 0xFFA25C12, 
				  new int[]{level1.length()-2},
				  new int[]{0XFF0000FF}));
		 itemLevel1.setEnable(false);
		 itemLevel1.setPosition(dialogCt.getCollidesX(6)-20, dialogCt.getCollidesY(6));					  
		 this.addContent(itemLevel1);
		 // An attribute of -1 means the item has no second attribute, and the second line is left
		 // out.
		 if(equipment.getAttribute2()!=-1){			  
			   String level2 = DataTransfer.getAttributeName(equipment.getAttribute2())+
			 	equipment.getValue2()+
			 	DataTransfer.getValueSuffix(equipment.getAttribute2())+
			 	(equipment.getAddValue2()>=0?("+"+equipment.getAddValue2()):equipment.getAddValue2());
				 ImageButton itemLevel2 = new ImageButton(TextImage.createColorTextImage(level2, 26, 0xFFA25C12, 
						  new int[]{level2.length()-2},
						  new int[]{0XFF0000FF}));
				 itemLevel2.setEnable(false);
				 itemLevel2.setPosition(dialogCt.getCollidesX(2)-20, dialogCt.getCollidesY(2));					  
				 this.addContent(itemLevel2);
		  }
		  								  	  
		  silverButton = new ImageButton("assets/png/"+Integer.toHexString(0x20000A4)+".png");
		  silverButton.setPosition(dialogCt.getCollidesX(5)+dialogCt.getCollidesWidth(5)/2-36, dialogCt.getCollidesY(5)+dialogCt.getCollidesHeight(5)/2-33);
		  silverButton.addOnTouchUPListener(new OnTouchUPListener(){											
			public void doAction(){									    	
				// The prompt is removed before upgradeEquipment, which then shows the outcome
				// dialog itself.
				MartiaArsLegendView.removeDialog();
				upgradeEquipment();	
			}
			public void doTouchThreadAction(){}
		});			  
		  this.addContent(silverButton);
	 }
	  private void createEquipmentUpFail(){
		  	  
	 }
	  /**
	   * After a successful equipment upgrade: the close button plus an "again" button. The failure
	   * type reuses this layout outside the skill screen.
	   */
	  private void createEquipmentUpSuccess(){
		  createBackButton(0);				  
		  				 			
		  againButton = new ImageButton("assets/png/"+Integer.toHexString(0x2000041)+".png");
      	  againButton.setPosition(dialogCt.getCollidesX(1), dialogCt.getCollidesY(1));
		  againButton.addOnTouchUPListener(new OnTouchUPListener(){					  
			public void doAction(){	
				PackageScreen ps = MartiaArsLegendView.ps;
				// A level of 2 or more counts as full here. Otherwise ps.setResults() runs before
				// the upgrade prompt reopens, and that prompt reads ps fields such as needSilver,
				// needGold and pointSilverState.
				if(ps.getCurSelect().getLevel() >= 2){
					MartiaArsLegendView.removeDialog();
					MartiaArsLegendView.showDialog(new Dialog(DIALOG_LEVEL_FULL));
				}else{
					MartiaArsLegendView.ps.setResults();	
					MartiaArsLegendView.removeDialog();
					MartiaArsLegendView.showDialog(new Dialog(DIALOG_EQUIPMENT_UP));
				}								
			}
			public void doTouchThreadAction(){}
		 });
		  this.addContent(againButton); 
	  }
	  /**
	   * Offers a recharge. Tapping it closes the dialog, clears every screen, and opens
	   * RechargeScreen under the key "qianzhuang".
	   */
	  private void createNoMoney(){
		  createBackButton(0);
		  recharge = new ImageButton("assets/png/"+Integer.toHexString(0x2000040)+".png");			  
		  recharge.setPosition(dialogCt.getCollidesX(1), dialogCt.getCollidesY(1));
		  recharge.addOnTouchUPListener(new OnTouchUPListener(){			
			public void doAction(){
				MartiaArsLegendView.removeDialog();
				MartiaArsLegendView.removeAllScreen();
				MartiaArsLegendView.addScreen("qianzhuang", new RechargeScreen());			 
			}
			public void doTouchThreadAction(){}
		  });
		  this.addContent(recharge);		
	}
	  /**
	   * Same recharge flow as createNoMoney, used for the gold-balance shortfall
	   * (DIALOG_NO_MONEY2).
	   */
	  private void createNoMoney2(){
		  createBackButton(0);
		  recharge = new ImageButton("assets/png/"+Integer.toHexString(0x2000040)+".png");			  
		  recharge.setPosition(dialogCt.getCollidesX(1), dialogCt.getCollidesY(1));
		  recharge.addOnTouchUPListener(new OnTouchUPListener(){			
			public void doAction(){
				MartiaArsLegendView.removeDialog();
				MartiaArsLegendView.removeAllScreen();
				MartiaArsLegendView.addScreen("qianzhuang", new RechargeScreen());	
			     			 
			}
			public void doTouchThreadAction(){}
		  });
		  this.addContent(recharge);
	}
	  private void createPackFull(){
	
	}
	  /**
	   * Sale confirmation for the pack item selected in the grocery shop. This action's layout
	   * centres the label in rectangle 0, not rectangle 5.
	   */
	  private void createSellItem(){
		  createBackButton(0);	
		  ImageButton item = new ImageButton(TextImage.CreateTextImage(MartiaArsLegendView.gs.getCurrentItem().getName(), 24,0xFFA25C12));
		  item.setEnable(false);				  
		  item.setPosition(427-item.getWidth()/2, dialogCt.getCollidesY(0)+dialogCt.getCollidesHeight(0)/2-item.getHeight()/2);					  
		  this.addContent(item);		  
		  ImageButton button2 = new ImageButton("assets/png/"+Integer.toHexString(0x20000A4)+".png");			    
		  button2.setPosition(dialogCt.getCollidesX(2)+dialogCt.getCollidesWidth(2)/2-36, dialogCt.getCollidesY(2)+dialogCt.getCollidesHeight(2)/2-33);
		  button2.addOnTouchUPListener(new OnTouchUPListener(){	
				public void doAction(){
					Util.print("出售物品");
					GroceryStore gs = MartiaArsLegendView.gs;
					// The pack slot at gs.curPackIndex is deleted and the selection is reset to -1
					// before gs.money is credited.
					MartiaArsLegendView.pack.delGoods(gs.curPackIndex);
					gs.curPackIndex = -1;
					MartiaArsLegendView.money += gs.money;
					MartiaArsLegendView.removeDialog();			    	
				}
				public void doTouchThreadAction(){}
		});
		  this.addContent(button2);  	
	}
	  private void createSkillFull(){
	}
	  private void createSkillPage(){
	}
	  /**
	   * Skill upgrade prompt for the magic returned by cs.getPointMagic(). The label is built like
	   * the equipment one but sits on rectangle 7 without the 20 px left shift.
	   */
	  private void createSkillUp(){
		  createBackButton(0);						  
		  Magic magic = MartiaArsLegendView.cs.getPointMagic();
		  String name = magic.getName()+"："+(magic.getLevel()+2)+"级";				  
		   
		  ImageButton itemName = new ImageButton(TextImage.createColorTextImage(name, 26, 0xFFA25C12, 
				  new int[]{(magic.getName()+"：").length(),(magic.getName()+"：").length()+1},
				  new int[]{0XFF0000FF,0xFFA25C12}));				  
		  itemName.setEnable(false);
		  itemName.setPosition(dialogCt.getCollidesX(7), dialogCt.getCollidesY(7));					  
		  this.addContent(itemName);
		  silverButton = new ImageButton("assets/png/"+Integer.toHexString(0x20000A4)+".png");
		  silverButton.setPosition(dialogCt.getCollidesX(5)+dialogCt.getCollidesWidth(5)/2-36, dialogCt.getCollidesY(5)+dialogCt.getCollidesHeight(5)/2-33);
		  silverButton.addOnTouchUPListener(new OnTouchUPListener(){											
			public void doAction(){									    	
				Util.print("银币升级技能");
				MartiaArsLegendView.removeDialog();
				upgradeSkill();
			}
			public void doTouchThreadAction(){}
		  });			  
		  this.addContent(silverButton);	
	}
	  /**
	   * After a skill upgrade attempt: the close button plus "again". update also uses this layout
	   * for the failure type while the skill screen is open.
	   */
	  private void createSkillUpSuccess(){
		  createBackButton(0);				  
		  againButton = new ImageButton("assets/png/"+Integer.toHexString(0x2000041)+".png");
		  againButton.setPosition(dialogCt.getCollidesX(1), dialogCt.getCollidesY(1));
		  againButton.addOnTouchUPListener(new OnTouchUPListener(){					  
			public void doAction(){	
				MartiaArsLegendView.removeDialog();
				Util.print("继续升级");
				CheatsScreen cs = MartiaArsLegendView.cs;
				// A skill level of 2 or more counts as full. Otherwise cs.setResult() runs before
				// the skill upgrade prompt reopens.
				if(cs.getPointMagic().getLevel() >= 2)
					MartiaArsLegendView.showDialog(new Dialog(DIALOG_LEVEL_FULL));
				else{
					cs.setResult();
					MartiaArsLegendView.showDialog(new Dialog(DIALOG_SKILL_UP));}									    	
			}
			public void doTouchThreadAction(){}
		  });
		  this.addContent(againButton); 
	}
	  /**
	   * Maps the type to a sprite action. The action also decides which collision rectangles
	   * exist, so the rectangle indexes used in the create methods and in paint are tied to it. An
	   * unknown type falls back to action 0. Both success types share action 13.
	   */
	  private int getAction(){
		  int action = 0;				
		  switch(type){
		  	case DIALOG_EQUIPMENT_UP:
		  		action = 12;		  		
		  		break;
		  	case DIALOG_NO_MONEY:
		  		action = 11;
		  		break;
		  	case DIALOG_EQUIPMENT_UP_SUCCESS:
		  		action = 13;		  		
		  		break;
		  	case DIALOG_EQUIPMENT_UP_FAIL:
		  		action = 14;	
		  		break;
		  	case DIALOG_CHANGE_ROLE:
		  		action = 9;	  	
		  		break;
		  	case DIALOG_BUY_SILVER_ITEM:
		  		action = 7;
		  		break;
		  	case DIALOG_SELL_ITEM:
		  		action = 8;
		  		break;
		  	case DIALOG_LEVEL_FULL:
		  		action = 17;
		  		break;
		  	case DIALOG_SKILL_PAGE:
		  		action = 18;
		  		break;
		  	case DIALOG_SKILL_UP_SUCCESS:
		  		action = 13;
		  		break;
		  	case DIALOG_BUY_GOLD_ITEM:
		  		action = 19;
		  		break;
		  	case DIALOG_PACK_FULL:
		  		action = 16;
		  		break;
		  	case DIALOG_SKILL_UP:
		  		action = 5;
		  		break;
		  	case DIALOG_NO_MONEY2:
		  		action = 20;
		  		break;
		  	case DIALOG_PAGE_BUY:
		  		action = 21;
		  		break;
		  	case DIALOG_ZANWEIKAIQI:
		  		action = 28;
		  		break;
		  }			
		  return action;
	}
	  /**
	   * Applies a silver-priced equipment upgrade from ps.pointSilverState. States 1 and 0 both
	   * lead to the success branch, -1 shows no-money, 2 shows level-full, and any other value
	   * shows nothing and charges nothing.
	   */
	  private void upgradeEquipment(){
		PackageScreen ps = MartiaArsLegendView.ps;
		if(ps.pointSilverState == 1 || ps.pointSilverState == 0){
			// The success dialog is shown before the level changes. Its buttons are only built
			// later in update, and its again handler reads the level only when tapped, so it sees
			// the new level.
			MartiaArsLegendView.showDialog(new Dialog(DIALOG_EQUIPMENT_UP_SUCCESS));
			// A selected pack slot (curPackIndex not -1) takes priority over a selected equipped
			// item. If neither index is set, no item is levelled, but the costs below are still
			// charged.
			if(ps.curPackIndex != -1){//正在强化包中装备																																		
				ps.packs.pack[ps.curPackIndex].levelUP();														
			}else if(ps.curEquipmentIndex != -1){//正在强化角色装备中装备																																			
				Goods items = ps.roleArr[ps.curRoleIndex].equipment[ps.curEquipmentIndex];														// 0 ：装备索引  1：装备等级
				// The item is taken off before levelUP and put back on afterwards. The role's
				// unequip step therefore sees the old level and its equip step sees the new one.
				ps.roleArr[ps.curRoleIndex].unEquipment(items);//卸下装备
				items.levelUP();//升级装备
				ps.roleArr[ps.curRoleIndex].inEquipment(items);//穿上装备
				ps.updateRoleData();
				int body = items.getBody();
				// The saved equipment table is indexed by the role's opposite index and the item's
				// body slot. Entry 0 holds the item index and entry 1 its level.
				Util.allRoleEquipmentData[ps.roleArr[ps.curRoleIndex].getOppositeIndex()][body][0] = items.getIndex();
				Util.allRoleEquipmentData[ps.roleArr[ps.curRoleIndex].getOppositeIndex()][body][1] = items.getLevel();
			}			
			MartiaArsLegendView.money -= ps.needSilver;
			MartiaArsLegendView.money2 -= ps.needGold;
		}else if(ps.pointSilverState == -1){
			MartiaArsLegendView.showDialog(new Dialog(DIALOG_NO_MONEY));	
		}else if(ps.pointSilverState == 2){
			MartiaArsLegendView.showDialog(new Dialog(DIALOG_LEVEL_FULL));	
		}
	}
	/**
	 * Gold-priced variant driven by ps.pointGoldState. State 1 succeeds, 0 charges the gold and
	 * shows the failure dialog, -1 shows the gold shortfall dialog, and 2 shows level-full. Only
	 * money2 is charged.
	 */
	private void upgradeEquipment2(){
		PackageScreen ps = MartiaArsLegendView.ps;								
		if(ps.pointGoldState == 1){
			MartiaArsLegendView.showDialog(new Dialog(DIALOG_EQUIPMENT_UP_SUCCESS));
			if(ps.curPackIndex != -1){//正在强化包中装备				
				ps.packs.pack[ps.curPackIndex].levelUP();														
			}else if(ps.curEquipmentIndex != -1){//正在强化角色装备中装备
				Goods items = ps.roleArr[ps.curRoleIndex].equipment[ps.curEquipmentIndex];														// 0：装备索引  1：装备等级
				ps.roleArr[ps.curRoleIndex].unEquipment(items);//卸下装备
				items.levelUP();//升级装备
				ps.roleArr[ps.curRoleIndex].inEquipment(items);//穿上装备
				ps.updateRoleData();
				int body = items.getBody();
				Util.allRoleEquipmentData[ps.roleArr[ps.curRoleIndex].getOppositeIndex()][body][0] = items.getIndex();
				Util.allRoleEquipmentData[ps.roleArr[ps.curRoleIndex].getOppositeIndex()][body][1] = items.getLevel();
			}					
			MartiaArsLegendView.money2 -= ps.needGold;
		}else if(ps.pointGoldState == 0){			
			MartiaArsLegendView.money2 -= ps.needGold;
			MartiaArsLegendView.showDialog(new Dialog(DIALOG_EQUIPMENT_UP_FAIL));
		}else if(ps.pointGoldState == -1){
			MartiaArsLegendView.showDialog(new Dialog(DIALOG_NO_MONEY2));
		}else if(ps.pointGoldState == 2){
			MartiaArsLegendView.showDialog(new Dialog(DIALOG_LEVEL_FULL));
		}
	}
	  /**
	   * Silver-priced skill upgrade driven by cs.pointSilverState, with the same codes as the
	   * equipment path. Here state 0 charges the silver and shows the failure dialog.
	   */
	  private void upgradeSkill(){
		CheatsScreen cs = MartiaArsLegendView.cs;
		if(cs.pointSilverState == 1){
			MartiaArsLegendView.showDialog(new Dialog(DIALOG_SKILL_UP_SUCCESS));				
			// The selected magic is levelled first. After that, every entry with an equal name in
			// the active list (when curSkillIndex is set) or in the pack list (when
			// curPackSkillIndex is set) is levelled too.
			Magic skill = cs.getPointMagic();
			skill.levelUP();																									
			if(cs.curSkillIndex != -1){									
				for(int i = 0;i < cs.vCurMagic.size();i++){
					if(cs.vCurMagic.elementAt(i).getName().equals(skill.getName())){
						cs.vCurMagic.elementAt(i).levelUP();
					}
				}																									
			}
			else if(cs.curPackSkillIndex != -1){//正在强化包中技能
				for(int i = 0;i < cs.vMagic.size();i++){																												
					if(cs.vMagic.elementAt(i).getName().equals(skill.getName())){
						cs.vMagic.elementAt(i).levelUP();
					}
				}										
			}								
			MartiaArsLegendView.money -= cs.needSilver;
			MartiaArsLegendView.money2 -= cs.needGold;
		}else if(cs.pointSilverState == 0){
			MartiaArsLegendView.money -= cs.needSilver;
			// The equipment failure type is reused for skills. Its buttons follow the skill flow
			// because update checks whether "cheatsscreen" is open.
			MartiaArsLegendView.showDialog(new Dialog(DIALOG_EQUIPMENT_UP_FAIL));			
		}else if(cs.pointSilverState == -1){
			MartiaArsLegendView.showDialog(new Dialog(DIALOG_NO_MONEY));
		}else if(cs.pointSilverState == 2){
			MartiaArsLegendView.showDialog(new Dialog(DIALOG_LEVEL_FULL));
		}
	}
	  /**
	   * Gold-priced skill upgrade driven by cs.pointGoldState. The branches are the same as in
	   * upgradeSkill, but only money2 is charged.
	   */
	  private void upgradeSkill2(){
		CheatsScreen cs = MartiaArsLegendView.cs;
		if(cs.pointGoldState == 1){
			MartiaArsLegendView.showDialog(new Dialog(DIALOG_SKILL_UP_SUCCESS));				
			Magic skill = cs.getPointMagic();
			skill.levelUP();																													
			if(cs.curSkillIndex != -1){									
				for(int i = 0;i < cs.vCurMagic.size();i++){
					if(cs.vCurMagic.elementAt(i).getName().equals(skill.getName())){
						cs.vCurMagic.elementAt(i).levelUP();
					}
				}
			}
			else if(cs.curPackSkillIndex != -1){//正在强化包中技能													
				for(int i = 0;i < cs.vMagic.size();i++){
					if(cs.vMagic.elementAt(i).getName().equals(skill.getName())){
						cs.vMagic.elementAt(i).levelUP();
					}
				}
			}												
			MartiaArsLegendView.money2 -= cs.needGold;
		}else if(cs.pointGoldState == 0){																	
			MartiaArsLegendView.money2 -= cs.needGold;
			MartiaArsLegendView.showDialog(new Dialog(DIALOG_EQUIPMENT_UP_FAIL));			
		}else if(cs.pointGoldState == -1){
			MartiaArsLegendView.showDialog(new Dialog(DIALOG_NO_MONEY2));
		}else if(cs.pointGoldState == 2){
			MartiaArsLegendView.showDialog(new Dialog(DIALOG_LEVEL_FULL));
		}
	}
	  /**
	   * Returns the background sprite to the cache and clears the field, so a second call does
	   * nothing.
	   */
	  protected void free(){
		  if(dialogCt != null){
              Cache.freeSprCach(dialogCt, true);
              dialogCt = null;
		  }  
	}
	/**
	 * Key input is never consumed by a dialog.
	 */
	protected boolean keyDown(int key) {
		return false;
	}
	protected boolean keyUp(int key) {
		return false;
	}
	/**
	 * Each frame advances the background animation, puts it back at the centre and draws it. Then
	 * values for the type are drawn live from the owning screen, so prices and stats always
	 * reflect that screen's current state.
	 */
	protected void paint(Graphics g) {
		dialogCt.update();
		dialogCt.setPosition(427, 240);
		dialogCt.paint(g);	
		switch(type){
	    case DIALOG_EQUIPMENT_UP:
	    	PackageScreen ps = MartiaArsLegendView.ps;
	    	ps.getCurSelect().paintIcon(g, dialogCt.getCollidesX(1)+dialogCt.getCollidesWidth(1)/2, dialogCt.getCollidesY(1)+dialogCt.getCollidesHeight(1)/2);		    			    	
	    	// x is the right edge of the rectangle, with anchor 8 passed to the font. y centres
	    	// the glyphs vertically: for a rectangle at y 200 with height 40 and a 20 px font, y
	    	// is 210.
	    	ps.moneyFontImg.drawYellowString(g, String.valueOf(ps.needSilver), dialogCt.getCollidesX(3)+dialogCt.getCollidesWidth(3), dialogCt.getCollidesY(3)+(dialogCt.getCollidesHeight(3)-ps.moneyFontImg.getHeight())/2, 8, 0);
	    	ps.moneyFontImg.drawYellowString(g, String.valueOf(ps.needGold), dialogCt.getCollidesX(4)+dialogCt.getCollidesWidth(4), dialogCt.getCollidesY(4)+(dialogCt.getCollidesHeight(4)-ps.moneyFontImg.getHeight())/2, 8, 0);
	    	break;
		case DIALOG_NO_MONEY:
			break;
		case DIALOG_EQUIPMENT_UP_SUCCESS:
			break;
		case DIALOG_EQUIPMENT_UP_FAIL:		
			break;
		// Two columns for the same role. The left column, at sprite x 218, shows its current
		// stats. The right column, at x 499 and 281 px further for the text, shows the stats
		// getLevelData(20) returns for level 20.
		case DIALOG_CHANGE_ROLE:
		{
			Pub pub = MartiaArsLegendView.pub;
			g.drawImage(pub.getRoleNameImg(), 330-156, 140);
			g.drawImage(pub.shadowImg, 344-156, 266);
			pub.roleCt[pub.curRoleBodyIndex+pub.page].update();
			pub.roleCt[pub.curRoleBodyIndex+pub.page].setPosition(218, 283);
			pub.roleCt[pub.curRoleBodyIndex+pub.page].paint(g);
						
			int x = dialogCt.getCollidesX(5)+8;
			int y = dialogCt.getCollidesY(5)+3;
			// The rows are 28 px apart: level, attack, defence, crit rate, hp.
			pub.roleDataFontImg.drawYellowString(g, String.valueOf(pub.roleArr[pub.curRoleBodyIndex+pub.page].getLevel()), x, y, 0, 0);
			pub.roleDataFontImg.drawYellowString(g, String.valueOf(pub.roleArr[pub.curRoleBodyIndex+pub.page].getAttack()), x, y+28, 0, 0);
			pub.roleDataFontImg.drawYellowString(g, String.valueOf(pub.roleArr[pub.curRoleBodyIndex+pub.page].getDefind()), x, y+56, 0, 0);
			pub.roleDataFontImg.drawYellowString(g, String.valueOf(pub.roleArr[pub.curRoleBodyIndex+pub.page].getCritRate()), x, y+84, 0, 0);
			pub.roleDataFontImg.drawYellowString(g, String.valueOf(pub.roleArr[pub.curRoleBodyIndex+pub.page].getHp()), x, y+112, 0, 0);			

			g.drawImage(pub.getRoleNameImg(), 620-165, 140);
			g.drawImage(pub.shadowImg, 634-165, 266);
			pub.roleCt[pub.curRoleBodyIndex+pub.page].update();
			pub.roleCt[pub.curRoleBodyIndex+pub.page].setPosition(499, 283);
			pub.roleCt[pub.curRoleBodyIndex+pub.page].paint(g);
			
			x = dialogCt.getCollidesX(5)+8+281;
			int [] data = pub.roleArr[pub.curRoleBodyIndex+pub.page].getLevelData(20);
			pub.roleDataFontImg.drawYellowString(g, String.valueOf(20), x, y, 0, 0);
			// In the level-20 array, entry 0 fills the attack row, 1 defence, 3 crit rate and 2
			// hp.
			pub.roleDataFontImg.drawYellowString(g, String.valueOf(data[0]), x, y+28, 0, 0);
			pub.roleDataFontImg.drawYellowString(g, String.valueOf(data[1]), x, y+56, 0, 0);
			pub.roleDataFontImg.drawYellowString(g, String.valueOf(data[3]), x, y+84, 0, 0);
			pub.roleDataFontImg.drawYellowString(g, String.valueOf(data[2]), x, y+112, 0, 0);
			switch(pub.dialogState)
			{
				// Each price appears only when its button exists: silver in state 0, and gold
				// while the role is below level 20.
				case 0:
					moneyFontImg.drawYellowString
					(
							g,
							String.valueOf(pub.buyRoleSilverMoney),
							dialogCt.getCollidesX(0),
							dialogCt.getCollidesY(0)+(dialogCt.getCollidesHeight(0)-moneyFontImg.getHeight())/2,
							0,
							0
					);
					break;
			}
			if(pub.roleArr[pub.curRoleBodyIndex+pub.page].getLevel()<20)
			{
				moneyFontImg.drawYellowString
				(
						g,
						String.valueOf(pub.buyRoleGoldMoney),
						dialogCt.getCollidesX(1),
						dialogCt.getCollidesY(1)+(dialogCt.getCollidesHeight(1)-moneyFontImg.getHeight())/2,
						0,
						0
				);
			}
		}
			break;
		case DIALOG_BUY_SILVER_ITEM:
		{
			GroceryStore gs = MartiaArsLegendView.gs;
			gs.itemSx.setPosition(dialogCt.getCollidesX(3)+dialogCt.getCollidesWidth(3)/2, dialogCt.getCollidesY(3)+dialogCt.getCollidesHeight(3)/2);
			gs.itemSx.paint(g);
			gs.moneyFontImg.drawYellowString(g, String.valueOf(gs.money), dialogCt.getCollidesX(0)+dialogCt.getCollidesWidth(0), dialogCt.getCollidesY(0)+(dialogCt.getCollidesHeight(0)-gs.moneyFontImg.getHeight())/2, 8, 0);
			gs.moneyFontImg.drawYellowString(g, String.valueOf(gs.money1), dialogCt.getCollidesX(1)+dialogCt.getCollidesWidth(1), dialogCt.getCollidesY(1)+(dialogCt.getCollidesHeight(1)-gs.moneyFontImg.getHeight())/2, 8, 0);
			break;
		}
		case DIALOG_SELL_ITEM:
		{
			GroceryStore gs = MartiaArsLegendView.gs;
			gs.moneyFontImg.drawYellowString(g, String.valueOf(gs.money), dialogCt.getCollidesX(1)+dialogCt.getCollidesWidth(1), dialogCt.getCollidesY(1)+(dialogCt.getCollidesHeight(1)-gs.moneyFontImg.getHeight())/2, 8, 0);
			gs.itemSx.setPosition(dialogCt.getCollidesX(3)+dialogCt.getCollidesWidth(3)/2, dialogCt.getCollidesY(3)+dialogCt.getCollidesHeight(3)/2);
			gs.itemSx.paint(g);
			break;
		}
		case DIALOG_LEVEL_FULL:
			break;
		// Draws the magic's name and one backing slot per page, labelled from 1, as in "(卷1)". The
		// text images are rebuilt every frame and stored in cs fields. Pages marked owned in the
		// page data get cs.pageImg on top of their slot.
		case DIALOG_SKILL_PAGE:
		{
			CheatsScreen cs = MartiaArsLegendView.cs;
			int pageNum = cs.pageMagic.getMaxPageNum();
			String name = cs.pageMagic.getName();

			cs.pageDescriptionImg1 = TextImage.CreateTextImage(name, 24, 0xFF000000);				
			g.drawImage(cs.pageDescriptionImg1, 400-80, 122);
			

			for(int i =0; i < pageNum;i++)
			{				
				g.drawImage(cs.pageBackImg, pagePos[i][0], pagePos[i][1]);
				cs.pageDescriptionImg2 = TextImage.CreateTextImage("(卷"+(i+1)+")", 18, 0xFF000000);	
				g.drawImage(cs.pageDescriptionImg2, pagePos[i][0]+7-6, pagePos[i][1]+68-12);				
			}
			
			boolean pageData[] = cs.pageMagic.getCurPageData();
			// This loop runs over the page data length, not getMaxPageNum(), so owned marks depend
			// on the array's size.
			for(int i = 0;i < pageData.length;i++)
			{
				if(pageData[i])
				{
					g.drawImage(cs.pageImg, pagePos[i][0]+3, pagePos[i][1]+6);
				}				
			}	
			break;
		}
		case DIALOG_BUY_GOLD_ITEM:
		{
			PreciousStore ps2 = MartiaArsLegendView.ps2;
			ps2.moneyFontImg.drawYellowString(g, String.valueOf(ps2.money), dialogCt.getCollidesX(0)+dialogCt.getCollidesWidth(0), dialogCt.getCollidesY(0)+(dialogCt.getCollidesHeight(0)-ps2.moneyFontImg.getHeight())/2, 8, 0);
			ps2.moneyFontImg.drawYellowString(g, String.valueOf(ps2.money1), dialogCt.getCollidesX(1)+dialogCt.getCollidesWidth(1), dialogCt.getCollidesY(1)+(dialogCt.getCollidesHeight(1)-ps2.moneyFontImg.getHeight())/2, 8, 0);
			ps2.itemSx.setPosition(dialogCt.getCollidesX(3)+dialogCt.getCollidesWidth(3)/2, dialogCt.getCollidesY(3)+dialogCt.getCollidesHeight(3)/2);
			ps2.itemSx.paint(g);
			break;
		}
		// Same layout as the equipment prompt: the icon on rectangle 1 and the two prices
		// right-edged on rectangles 3 and 4.
		case DIALOG_SKILL_UP:
		{
			CheatsScreen cs = MartiaArsLegendView.cs;
			cs.getPointMagic().paintIcon(g, dialogCt.getCollidesX(1)+dialogCt.getCollidesWidth(1)/2, dialogCt.getCollidesY(1)+dialogCt.getCollidesHeight(1)/2);															        		
			cs.moneyFontImg.drawYellowString(g, String.valueOf(cs.needSilver), dialogCt.getCollidesX(3)+dialogCt.getCollidesWidth(3), dialogCt.getCollidesY(3)+(dialogCt.getCollidesHeight(3)-cs.moneyFontImg.getHeight())/2, 8, 0);
			cs.moneyFontImg.drawYellowString(g, String.valueOf(cs.needGold), dialogCt.getCollidesX(4)+dialogCt.getCollidesWidth(4), dialogCt.getCollidesY(4)+(dialogCt.getCollidesHeight(4)-cs.moneyFontImg.getHeight())/2, 8, 0);
	    	break;
		}
		case DIALOG_PACK_FULL:
			break;				
		case DIALOG_PAGE_BUY:
		{
			CheatsScreen cs = MartiaArsLegendView.cs;
			int price = cs.pageMagic.getPageMoney(cs.pageIndex);
			cs.moneyFontImg.drawYellowString(g, String.valueOf(price), dialogCt.getCollidesX(0)+dialogCt.getCollidesWidth(0), dialogCt.getCollidesY(0)+(dialogCt.getCollidesHeight(0)-cs.moneyFontImg.getHeight())/2, 8, 0);
	     	break;
		}
	    }			
	}
	/**
	 * On the page dialog, tapping an unowned page stores its slot in cs.pageIndex and opens the
	 * purchase dialog. The price drawing and the buy handler both read cs.pageIndex. Owned pages
	 * ignore taps.
	 */
	protected boolean touchDown(int x, int y) {
		 
		 // Only the page dialog reacts to touch. The point is tested as a 1×1 rectangle against
		 // each unowned slot, sized to cs.pageBackImg, and the first hit wins.
		 switch(type){
		 	case DIALOG_SKILL_PAGE:
		 	{				 	
		 		CheatsScreen cs = MartiaArsLegendView.cs;
		 		int pageNum = cs.pageMagic.getMaxPageNum();
		 		boolean[] pageData = cs.pageMagic.getCurPageData();
		 		for(int i = 0;i < pageNum;i++)
		 		{
		 			if(!pageData[i])
		 			{
		 				if(SpriteX.intersectRect(x, y, 1, 1, pagePos[i][0], pagePos[i][1], cs.pageBackImg.getWidth(), cs.pageBackImg.getHeight()))
		 				{
		 					cs.pageIndex = i;
		 					MartiaArsLegendView.removeDialog();
		 					MartiaArsLegendView.showDialog(new Dialog(Dialog.DIALOG_PAGE_BUY));			  							
				 			return true;
		 				}							  				
		 			}											  			
		 		}				 	
		 		// A touch that misses every unowned slot falls through and returns false, so it is
		 		// not consumed.
		 		break;
			}
		}		 
		return false;
	}
	/**
	 * Moves and releases are never consumed. Buttons react through their own listeners instead.
	 */
	protected boolean touchMove(int x, int y) {
		return false;
	}
	protected boolean touchUp(int x, int y) {
		return false;
	}
	/**
	 * Builds the controls only after the opening animation has ended, so buttons do not appear
	 * while the box is still animating. Until then the dialog has no buttons.
	 */
	protected void update() {
		if(!open)
		{
			if(dialogCt.Endcycle){
				  // The sprite is placed at the centre first, so that the collision rectangles
				  // read by the create methods come from that position.
				  dialogCt.setPosition(427, 240);
				  switch(type)
				  {
					  case DIALOG_EQUIPMENT_UP:
						  this.createEquipmentUp();
						  break;
					  case DIALOG_NO_MONEY:
						  this.createNoMoney();
						  break;
					  case DIALOG_EQUIPMENT_UP_SUCCESS:
						  this.createEquipmentUpSuccess();
						  break;
					  // The failure dialog gets the same back and again buttons as the success
					  // dialog of its flow, the skill screen's or the bag's. Only the sprite action
					  // (14) differs.
					  case DIALOG_EQUIPMENT_UP_FAIL:
						  if (MartiaArsLegendView.isHaveScreen("cheatsscreen"))
							  this.createSkillUpSuccess();
						  else
							  this.createEquipmentUpSuccess();
						  break;
					  case DIALOG_CHANGE_ROLE:
						  this.createChangeRole();
						  break;
					  case DIALOG_BUY_SILVER_ITEM:
						  this.createBuySilverItem();
						  break;
					  case DIALOG_SELL_ITEM:
						  this.createSellItem();
						  break;
					  case DIALOG_LEVEL_FULL:
						  // These three types only need closing, so they get the back button
						  // alone. Their other content comes from the sprite and from paint.
						  this.createBackButton(0);								
						  break;
					  case DIALOG_SKILL_PAGE:
						  this.createBackButton(0);
						  break;
					  case DIALOG_SKILL_UP_SUCCESS:
						  this.createSkillUpSuccess();
						  break;
					  case DIALOG_BUY_GOLD_ITEM:
						  this.createBuyGoldItem();			  
						  break;
					  case DIALOG_PACK_FULL:
						  this.createBackButton(0);									  
						  break;		
					  case DIALOG_SKILL_UP:
						  this.createSkillUp();
						  break;
					  case DIALOG_NO_MONEY2:
						  createNoMoney2();
						  break;
					  case DIALOG_PAGE_BUY:
						  createBuyPage();
						  break;
					  case DIALOG_ZANWEIKAIQI:
							this.createBuyNotOpenRole();
							break;			  
				  }					 
				  // Set after the switch, so an unknown type is also marked open and update never
				  // builds anything for it.
				  open = true;
			}
		}
	}

}
