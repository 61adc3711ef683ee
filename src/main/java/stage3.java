/*
 * Animates two stacked lattices of sine waves. Each wave is drawn as a row of concentric-circle
 * clusters. Each frame paints the background color, then draws the background lattice. It then
 * fills a window-sized rectangle with backgroundTint, draws the foreground lattice on top, and
 * raises both lattices' wave counts. A lattice builds one SineWaveCircles row per incrementY step,
 * and each row places a ConcentricCircles cluster every 5 pixels.
 */
import processing.core.PApplet;

public class stage3 extends PApplet {

  final int width = 500;
  final int height = 500;

  final int backgroundColor = color(22, 147, 165);
  final int backgroundDarkestColor =  color(2, 170, 176);
  final int backgroundLightestColor = color(0, 205, 172, 127);
  final int backgroundTint = color(255, 0);

  final int foregroundDarkestColor = color(127, 255, 36);
  final int foregroundLightestColor = color(195, 255, 104, 127);

  final float backgroundMovementSpeed = 0.002f;
  final float foregroundMovementSpeed = 0.005f;

  SineWaveCirclesLattice backgroundLattice;
  SineWaveCirclesLattice foregroundLattice;

  public void setup() {
    smooth();
    size(width, height);

    backgroundLattice = new SineWaveCirclesLattice();
    backgroundLattice.left = 0;
    backgroundLattice.top = -75;
    backgroundLattice.width = width;
    backgroundLattice.height = 575;
    backgroundLattice.incrementY = 50;
    backgroundLattice.waveHeight = 100;
    // 15 waves across 500 pixels gives a wavelength of about 33.3 pixels.
    backgroundLattice.numberOfWaves = 15f;
    backgroundLattice.initialWavePhase = QUARTER_PI;

    foregroundLattice = new SineWaveCirclesLattice();
    foregroundLattice.left = 0;
    foregroundLattice.top = -50;
    foregroundLattice.width = width;
    foregroundLattice.height = height;
    foregroundLattice.incrementY = 50;
    foregroundLattice.waveHeight = 100;
    foregroundLattice.numberOfWaves = 5f;
    foregroundLattice.initialWavePhase = 0f;
  }

  public void draw() {
    background(backgroundColor);
    backgroundLattice.draw(backgroundDarkestColor, backgroundLightestColor);

    noStroke();
    fill(backgroundTint);
    rect(0f, 0f, width, height);

    foregroundLattice.draw(foregroundDarkestColor, foregroundLightestColor);
    // Adjusting after drawing means the next frame, not this one, shows the changed wave counts.
    adjustLattices();
  }

  public void adjustLattices() {
    // More waves over the same width shortens each wave. The foreground goes from 5 to 5.3 waves
    // after 60 frames.
    foregroundLattice.numberOfWaves += foregroundMovementSpeed;
    backgroundLattice.numberOfWaves += backgroundMovementSpeed;
  }

  class ConcentricCircles {

    int x;
    int y;
    int numberOfCircles;
    int interval;

    public void draw(int darkestColor, int lightestColor) {
      noStroke();

      // Circles are drawn largest first so each smaller one lands on top. With 3 circles and
      // interval 4, the diameters are 12, 8 and 4, and the lerp amounts are 2/3, 1/3 and 0, so the
      // innermost circle gets darkestColor.
      for (int circleIndex = numberOfCircles - 1; circleIndex >= 0; circleIndex--) {
        int diameter = interval * (circleIndex + 1);

        float lerpAmount = 1f / numberOfCircles * circleIndex;
        int circleColor = lerpColor(darkestColor, lightestColor, lerpAmount);
        fill(circleColor);

        ellipse(x, y, diameter, diameter);
      }
    }
  }

  class SineWaveCircles {

    float left;
    float top;
    int width;
    int height;
    float numberOfWaves;
    float phase;

    public float getWaveLength() {
      return width / numberOfWaves;
    }

    public int getBaselineY() {
      // Half the height is both the baseline and the amplitude, so the wave spans 0 to height
      // below top.
      return height / 2;
    }

    public void draw(int darkestColor, int lightestColor) {
      for (int x = 0; x < width; x += 5) {
        // The angle advances TWO_PI per wavelength of x, offset by this row's phase.
        float sineValue = sin(TWO_PI / getWaveLength() * x + phase);
        int verticalOffset = (int)(sineValue * getBaselineY());

        ConcentricCircles circles = new ConcentricCircles();
        circles.x = (int)(left + x);
        circles.y = (int)(top + getBaselineY() + verticalOffset);
        // At a crest, abs(sine) is 1 and gives 1 circle. On the baseline it is 0 and gives 5
        // circles, so clusters grow where the wave crosses the middle.
        circles.numberOfCircles = (int)((1f - abs(sineValue)) * 4) + 1;
        circles.interval = 4;

        circles.draw(darkestColor, lightestColor);
      }
    }
  }

  class SineWaveCirclesLattice {

    int left;
    int top;
    int width;
    int height;
    int incrementY;
    int waveHeight;
    float numberOfWaves;
    float initialWavePhase;

    public SineWaveCircles getSineWaveCircles() {
      SineWaveCircles circles = new SineWaveCircles();
      circles.left = left;
      circles.top = top;
      circles.width = width;
      // The row's height is the lattice's waveHeight, not the lattice height.
      circles.height = waveHeight;
      circles.numberOfWaves = numberOfWaves;
      circles.phase = initialWavePhase;
      return circles;
    }

    public void draw(int darkestColor, int lightestColor) {
      float phase = initialWavePhase;
      // Rows run while y is below height minus top. The background gives 650 / 50, so 13 rows, and
      // the foreground gives 550 / 50, so 11 rows.
      for (int y = 0; y < height - top; y += incrementY) {
        SineWaveCircles sineWaveCircles = getSineWaveCircles();
        sineWaveCircles.top += y;
        sineWaveCircles.phase = phase;

        sineWaveCircles.draw(darkestColor, lightestColor);

        // each following wave is shifted by half a period
        phase += PI;
      }
    }
  }

  static public void main(String args[]) {
    // This starts the sketch in present mode with the given window background and stop-button
    // colors.
    PApplet.main(new String[] { "--present", "--bgcolor=#666666", "--stop-color=#cccccc", "stage3" });
  }
}
