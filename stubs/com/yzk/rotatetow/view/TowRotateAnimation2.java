// Replacement for the rotatetow library's TowRotateAnimation2: TowRotateAnimation's turn about the
// horizontal centre line instead.
package com.yzk.rotatetow.view;

public class TowRotateAnimation2 extends TowRotateAnimation {

	/** One whole turn. */
	public TowRotateAnimation2() {
		super(0f, 360f, true);
	}
}
