/*
 * Starts the sketch through its own main, finds the running stage3 panel inside a JFrame, then
 * checks window layout, on-screen colours, per-frame wave growth and the circles of one drawn
 * frame. start() fills the shared frame and sketch fields that the first three tests read; the
 * last test draws a separate instance offscreen.
 */
import static org.junit.Assert.*;

import java.awt.*;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JFrame;
import org.junit.BeforeClass;
import org.junit.Test;
import processing.core.PGraphicsJava2D;

public class stage3Test {

  // The program as main starts it; never exit() it here, Processing's exit ends the JVM.
  static JFrame frame;
  static stage3 sketch;

  @BeforeClass
  public static void start() throws Exception {
    stage3.main(new String[0]);
    // Polls for up to 20 seconds; waiting for frameCount to reach 3 ensures setup has run and
    // drawing is under way before any test reads the sketch.
    long end = System.currentTimeMillis() + 20000;
    while (sketch == null || sketch.frameCount < 3) {
      assertTrue("no sketch frame came up", System.currentTimeMillis() < end);
      Thread.sleep(100);
      // All frames are rescanned on every pass because main can return before the window exists;
      // the last stage3 found in a JFrame's content pane is kept.
      for (Frame f : Frame.getFrames()) {
        if (f instanceof JFrame) {
          for (Component c : ((JFrame)f).getContentPane().getComponents()) {
            if (c instanceof stage3) {
              frame = (JFrame)f;
              sketch = (stage3)c;
            }
          }
        }
      }
    }
  }

  @Test
  public void startsInPresentModeWithStopLabel() {
    Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
    assertTrue(frame.isUndecorated());
    assertEquals(screen, frame.getSize());
    assertEquals(new Color(0x666666), frame.getContentPane().getBackground());
    // The sketch is centred on the screen: on a 1920x1080 screen its bounds start at (710, 290).
    assertEquals(new Rectangle((screen.width - 500) / 2, (screen.height - 500) / 2, 500, 500),
                 sketch.getBounds());

    Label stop = null;
    for (Component c : frame.getContentPane().getComponents()) {
      if (c instanceof Label) stop = (Label)c;
    }
    assertEquals("stop", stop.getText());
    assertEquals(new Color(0xcccccc), stop.getForeground());
    assertTrue(stop.getX() < sketch.getX());
    assertTrue(stop.getY() > sketch.getY() + 500);
  }

  @Test
  public void paintsTealBackgroundAndGreenLattice() throws Exception {
    Point p = sketch.getLocationOnScreen();
    // Works only while the window is shown and not covered, since the robot captures real screen
    // pixels.
    BufferedImage shot = new Robot().createScreenCapture(new Rectangle(p.x, p.y, 500, 500));
    boolean teal = false, green = false;
    for (int y = 0; y < 500; y++) {
      for (int x = 0; x < 500; x++) {
        // Masking off alpha leaves plain RGB to compare against the colour constants.
        int rgb = shot.getRGB(x, y) & 0xffffff;
        teal |= rgb == 0x1693a5;
        green |= rgb == 0x7fff24;
      }
    }
    assertTrue("no teal background", teal);
    assertTrue("no foreground darkest green", green);
  }

  @Test
  public void waveCountsGrowEachFrame() throws Exception {
    int frame0 = sketch.frameCount;
    float foreground0 = sketch.foregroundLattice.numberOfWaves;
    float background0 = sketch.backgroundLattice.numberOfWaves;
    Thread.sleep(1000);
    int frames = sketch.frameCount - frame0;
    float foreground = sketch.foregroundLattice.numberOfWaves - foreground0;
    float background = sketch.backgroundLattice.numberOfWaves - background0;
    assertTrue(frames > 5);
    // The tolerance of three frames' worth covers frames drawn between reading frameCount and
    // reading the counts: at 60 frames the foreground should grow 0.3 ± 0.015.
    assertEquals(0.005f * frames, foreground, 0.005f * 3);
    assertEquals(0.002f * frames, background, 0.002f * 3);
  }

  @Test
  public void firstFrameFollowsTheLatticeRules() {
    // One frame from setup(), recording each foreground (green) circle as x, y, diameter, fill.
    final List<int[]> circles = new ArrayList<int[]>();
    stage3 s = new stage3() {
      public void ellipse(float x, float y, float w, float h) {
        // Red above 100 is taken as a foreground green (0x7fff24 has red 127, while teal 0x1693a5
        // has red 22).
        if ((g.fillColor >> 16 & 0xff) > 100)
          circles.add(new int[] { (int)x, (int)y, (int)w, g.fillColor });
        super.ellipse(x, y, w, h);
      }
    };
    // A non-primary 500x500 renderer lets setup and draw run without a window; beginDraw and
    // endDraw must bracket them.
    PGraphicsJava2D pg = new PGraphicsJava2D();
    pg.setParent(s);
    pg.setPrimary(false);
    pg.setSize(500, 500);
    s.g = pg;
    pg.beginDraw();
    s.setup();
    s.draw();
    pg.endDraw();

    // Wavelength 100: x = 25 is a crest in even rows and a trough in the odd ones, each a single
    // darkest circle; 11 rows, the last past the bottom edge.
    List<Integer> crests = new ArrayList<Integer>(), expected = new ArrayList<Integer>();
    List<int[]> baseline = new ArrayList<int[]>();
    for (int[] c : circles) {
      if (c[0] == 25) {
        assertEquals(4, c[2]);
        assertEquals(s.foregroundDarkestColor, c[3]);
        crests.add(c[1]);
      }
      if (c[0] == 0 && c[1] == 0) baseline.add(c);
    }
    // Even rows give 50, 150, and so on; odd rows give 0, 100, and so on; row 10 gives 550, past
    // the 500-pixel edge.
    for (int row = 0; row < 11; row++) expected.add(row % 2 == 0 ? row * 50 + 50 : row * 50 - 50);
    assertEquals(expected, crests);

    // On the first row's baseline: five circles, largest first, the innermost darkest.
    assertEquals(5, baseline.size());
    // The expected diameters are 20, 16, 12, 8 and 4.
    for (int i = 0; i < 5; i++) assertEquals(20 - 4 * i, baseline.get(i)[2]);
    assertEquals(s.foregroundDarkestColor, baseline.get(4)[3]);
    assertNotEquals(s.foregroundDarkestColor, baseline.get(0)[3]);
  }
}
