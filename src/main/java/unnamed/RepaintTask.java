package unnamed;

import java.util.TimerTask;

/**
 * RepaintTask: the game's clock, a tick each 50 ms.
 */
public class RepaintTask extends TimerTask {

    private GameCanvas canvas;

    public RepaintTask(GameCanvas canvas) {
        this.canvas = canvas;
    }

    public void run() {
        canvas.updateStateTimer();
        canvas.refresh();
    }
}
