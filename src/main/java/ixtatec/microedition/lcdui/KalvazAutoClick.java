/*
 * Replays configured key presses on a Kalvaz owner while its auto flag stays true. The constructor
 * reads the step interval in milliseconds from tfdur and reads the keys from tfkey. The run loop
 * then moves through the keys round-robin, one per step, and presses and releases a key only when
 * its own interval has passed.
 */
package ixtatec.microedition.lcdui;

import java.util.Vector;

public class KalvazAutoClick implements Runnable {
	Kalvazkey[] keys;
	long lastLoop;
	long duration;
	int index;
	Kalvaz owner;
	public void run() {
		while(owner.auto) {
			if(System.currentTimeMillis()-lastLoop>=duration) {	
				if(System.currentTimeMillis()-keys[index].lastPressed>=keys[index].duration) {
					owner.keyPressed(keys[index].code);
					owner.keyReleased(keys[index].code);
					keys[index].lastPressed = System.currentTimeMillis();
				}
				lastLoop = System.currentTimeMillis();
				index++;
				index %= keys.length;
			}
			try {
				Thread.sleep(30);
			}catch(Exception ex){
			}
		}
	}
	public String[] split(String str,char ch) {
		Vector v=new Vector();
		int i=str.indexOf(ch);
		while(i!=-1) {
			v.addElement(str.substring(0,i));
			str=str.substring(i+1);
			i=str.indexOf(ch);
		}
		v.addElement(str);
		String[] a=new String[v.size()];
		v.copyInto(a);
		return a;
	}
	public KalvazAutoClick(Kalvaz ow) {
		String[] a;
		owner=ow;
		duration=Long.parseLong(owner.m.tfdur.getString());
		a=split(ow.m.tfkey.getString(),',');
		keys=new Kalvazkey[a.length];
		for(int i=0;i<keys.length;i++){
			// Each entry is code:seconds, so "5:2,8:3" gives key 5 every 2000 ms and key 8 every
			// 3000 ms.
			keys[i]=new Kalvazkey(ow,Integer.parseInt(split(a[i],':')[0]),Long.parseLong(split(a[i],':')[1])*1000);
			
		}
	}

}
