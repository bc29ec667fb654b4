/*
 * Shows two linked gauges for the device backlight level: a 0–100 gauge appended first and a 0–10
 * gauge second. Moving either one updates the shared static iLight, copies it onto the other
 * gauge, and passes it to DeviceControl.setLights for light 0.
 */
package DorviRio;

import com.nokia.mid.ui.DeviceControl;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;

public class BrightnessForm
    extends Form implements ItemStateListener {
    public static int iLight = 50;
  public void itemStateChanged(Item item) {
    Gauge ga;
    try {
      ga=(Gauge)item;
      // Only the 0–100 gauge has a maximum above 10. A fine value of 57 puts the coarse gauge at 5
      // by integer division, and a coarse 7 gives iLight 70.
      if (ga.getMaxValue() > 10) {
        iLight = ga.getValue();
        ga = (Gauge) get(1);
        ga.setValue(iLight / 10);
      }
      else {
        iLight = ga.getValue();
        iLight = iLight * 10;
        ga = (Gauge) get(0);
        ga.setValue(iLight);
      }
      DeviceControl.setLights(0,iLight);}
    catch (Exception ex) {}
  }
  public BrightnessForm(String title) {
    super(title);
    Gauge ga1 = null;
    Gauge ga2 = null;
    ga2 = new Gauge("Ch\u1ec9nh \u0110\u1ed9 S\u00e1ng", true, 100, iLight); // MAX = 100
    ga2.setLayout(Item.LAYOUT_CENTER);
    this.append(ga2);

    ga1 = new Gauge("Ch\u1ec9nh \u0110\u1ed9 S\u00e1ng", true, 10, iLight / 10); // MAX = 10
    ga1.setLayout(Item.LAYOUT_CENTER);
    this.append(ga1);

    this.setItemStateListener(this);
  }
}
