/*
 * When run, hands fields b and a of its stored object to FlurryAgent.
 */
package com.flurry.android;

final class q implements Runnable {

    private a a;
	
	q(a info) {
		this.a = info;
	}
	
    @Override
    public final void run() {
    	FlurryAgent.access$3800(this.a.b, this.a.a);
    }
    
}
