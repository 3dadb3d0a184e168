/*
 * Holds a panel that starts closed and is toggled by open and close through bClose. While closed,
 * handleEvent returns false and cycle skips the button group. While open, handleEvent returns true
 * without passing the touch to any button, and cycle advances the button group.
 */
package a5game.leidian2.ui.object;

import a5game.common.XActionEvent;
import a5game.common.XActionListener;
import a5game.common.XButton;
import a5game.common.XButtonGroup;
import a5game.common.XMotionEvent;
import a5game.motion.XSprite;

public class PkLayer extends XSprite implements XActionListener {

	XButtonGroup buttonGroup;
	XButton backBtn;
	XButton receiveBtn;
	
	private int courageCost;
	private int gold;
	private int exp;
	boolean bClose;
	
	private boolean bWin;
	private String[] battleDetails;
	
	public PkLayer()
	{
		close();
		buttonGroup = new XButtonGroup();
	}
	public boolean isClose()
	{
		return bClose;
	}
	
	public void close()
	{
		bClose = true;
	}
	
	public void open()
	{
		bClose = false;
	}

	@Override
	public void actionPerformed(XActionEvent e) {
		
	}
	
	public boolean handleEvent(XMotionEvent me) {
		if ( isClose() == true )
			return false;
		
		return true;
	}
	
	@Override
	public void cycle() {
		
		if ( isClose() != true && buttonGroup != null )
		{
			buttonGroup.cycle();
		}		
	}

}
