package com.ly.a09.levelanalytic;

import com.milerix.android.framework.Graphics;
import com.milerix.android.framework.Image;
import com.milerix.android.framework.TextImage;

import java.util.Vector;

/**
 * Multi-line text box shown a page at a time. In ONEBYONE mode each line is revealed one character
 * per Control() call.
 */
public class Dialog{
	/**
	 * start is the first line of the current page, line is the line being revealed within the page,
	 * and row is the number of revealed chars. GAP is the pixel gap between lines.
	 */
	private int max, start, line, row, height, fontSize, GAP = 5, fontcolor,mode;
	public boolean over;
	private Image[] cons;
	private int[] strSize;
	private boolean canfree;
	public static final int ALLSHOW = 0, ONEBYONE = 1;

	public Dialog(String str, int w, int maxrow, int mode, int size, int color) {
		fontcolor = color;
		fontSize = size;
		getString(str, w);
		max = maxrow;
		// maxrow <= 0 puts every line on one page.
		if (max <= 0)
			max = cons.length;
		line = max;
		over = true;
		// For example, size 20 and max 3 give 25*3-5 = 70 pixels.
		height = (fontSize + GAP) * max - GAP;
		this.mode = mode;
		if(mode==ONEBYONE){
			row=0;
			line=0;
			over=false;
		}
	}
	
	// Splits str into lines of at most W pixels (fontSize per char); "%N"/"%n" forces a line break.
	private void getString(String str, int W) {
		int sW = 0;
		Vector temp = new Vector();
		String sstr = "";
		for (int kk = 0; kk < str.length(); kk++) {
			if (str.charAt(kk) == '%') {
				// Any other '%', the last character among them, is kept as an ordinary character.
				if (kk + 1 < str.length() && (str.charAt(kk + 1) == 'N' || str.charAt(kk + 1) == 'n')) {
					if (!sstr.equals(""))
						temp.addElement(sstr);
					sstr = "";
					sW = 0;
					kk += 1;
				} else {
					sW += fontSize;
					// Width is approximated as fontSize per character, not measured.
					if (sW > W) {
						temp.addElement(sstr);
						sstr = "" + str.charAt(kk);
						sW = fontSize;
					} else
						sstr += str.charAt(kk);
				}
			} else {
				sW += fontSize;
				if (sW > W) {
					temp.addElement(sstr);
					sstr = "" + str.charAt(kk);
					sW = fontSize;
				} else
					sstr += str.charAt(kk);
			}
			
			
		}
		if (!sstr.equals(""))
			temp.addElement(sstr);
		cons = new Image[temp.size()];
		strSize = new int[temp.size()];
		for (int i = 0; i < temp.size(); i++) {
			cons[i] = TextImage.CreateTextImage((String) temp.elementAt(i),
					fontSize, fontcolor);
			// Char counts pace the reveal in Control().
			strSize[i] = ((String) temp.elementAt(i)).length();
		}
	}

	public void Control() {
		if (!over) {
			row++;
			// A line is done once row exceeds its length; over is set at the page end or the last
			// line.
			if (row > strSize[start + line]) {
				row = 0;
				line++;
				if(line>=max){
					over = true;
				}else if(start+line>=cons.length){
					over=true;
				}
			}
		}
	}

	public void free() {
		for (int i = 0; i < cons.length; i++) {
			cons[i].dispose();
			cons[i] = null;
		}
		cons = null;

	}
	
	/**
	 * Reads the first six chars as RRGGBB hex, e.g. "ff8000" gives 0xFF8000 with no alpha. Other
	 * chars count as 0, and fewer than six chars throw.
	 */
	public int getColor(String con){
		char cc[] = con.toCharArray();
		int cn[] = new int[cc.length];
		for (int i = 0; i < cc.length; i++) {
			switch(cc[i]){
			case 'a':cn[i] = 10; break;
			case 'b':cn[i] = 11; break;
			case 'c':cn[i] = 12; break;
			case 'd':cn[i] = 13; break;
			case 'e':cn[i] = 14; break;
			case 'f':cn[i] = 15; break;
			case 'A':cn[i] = 10; break;
			case 'B':cn[i] = 11; break;
			case 'C':cn[i] = 12; break;
			case 'D':cn[i] = 13; break;
			case 'E':cn[i] = 14; break;
			case 'F':cn[i] = 15; break;
			case '0':cn[i] = 0; break;
			case '1':cn[i] = 1; break;
			case '2':cn[i] = 2; break;
			case '3':cn[i] = 3; break;
			case '4':cn[i] = 4; break;
			case '5':cn[i] = 5; break;
			case '6':cn[i] = 6; break;
			case '7':cn[i] = 7; break;
			case '8':cn[i] = 8; break;
			case '9':cn[i] = 9; break;
			}
		}
		
		int con_r = ((cn[0] * 16 + cn[1]) & 0x000000ff) << 16;
		int con_g = ((cn[2] * 16 + cn[3]) & 0x000000ff) << 8;
		int con_b = ((cn[4] * 16 + cn[5]) & 0x000000ff);

		return con_r | con_g | con_b;
	}

	public int getHeight() {
		return height;
	}

	public boolean isCanFree() {
		return canfree;
	}


	public void paint(Graphics g, int x, int y,boolean center) {
		for (int i = start; i < start + line + 1 && i < cons.length; i++) {
			int X = x;
			if (center)
				X = x - cons[i].getWidth() / 2;
			// The line being revealed is clipped to fontSize*row pixels wide.
			if (i == line + start)
				g.drawImage(cons[i], X, y + (i - start) * (fontSize + GAP), fontSize * row,
						cons[i].getHeight(), 0, 0);
			else
				g.drawImage(cons[i], X, y + (i - start) * (fontSize + GAP));
		}
	}

	
	/**
	 * While revealing, a tap completes the page. Once the page is shown, a tap moves to the next
	 * page, or sets canfree on the last page. In ALLSHOW mode the next page shows whole at once.
	 */
	public void pointerPressed() {
	if (max <= 0) {
			canfree = true;
		} else {
			if (over) {
				if (start + max >= cons.length)
					canfree = true;
				else
					start += max;
				over = mode == ALLSHOW;
				row=0;
				line = over ? max : 0;
			} else {
				line = max;
				if (line + start > cons.length) {
					line = cons.length - start;
				}
				row=0;
				over = true;
			}
		}
	}

}
