package sylalio.games.reactor4adc.modes;

import android.graphics.Canvas;
import android.graphics.Color;

import sylalio.games.reactor4adc.GameMode;
import sylalio.games.reactor4adc.R;

public class White extends GameMode {

    int roundDelay = 1000;

    @Override
    public void touched(boolean p1touched, boolean p2touched, boolean p3touched, boolean p4touched) {
        //go to default behavior
        super.touched(p1touched, p2touched, p3touched, p4touched);

    }
    @Override
    public void init(boolean explanation){
        super.init(explanation);
        // Difficulty values other than 0 to 3 keep the default delay of 1000 ms.
        switch(getDifficulty()){
            case EASY:
                roundDelay = 2000;
                break;
            case MEDIUM:
                roundDelay = 700;
                break;
            case HARD:
                roundDelay = 350;
                break;
            case INSANE:
                roundDelay = 250;
                break;
        }

    }

    @Override
    public void timerFinished() {

        switch(gameState){
            // State 0 has no break, so it falls through and starts the round exactly like state
            // 10.
            case STATE_START:

            case STATE_EVENT_COOLDOWN:
                //go to 1 (waiting)
                setState(STATE_TIMING);
                // The first wait before a flash is 2000 to 4999 ms.
                timer(2000 + r.nextInt(3000));
                break;
            case STATE_TIMING:
                //waiting: flash the screen
                setState(STATE_SHARP);
                // The flash state lasts roundDelay plus 0 to 49 ms; on difficulty 2 that is 350 to
                // 399 ms.
                timer(roundDelay + r.nextInt(50), true);
                break;
            // After a flash, the next wait is 500 to 5499 ms before flashing again.
            case STATE_SHARP:
                //flash round
                timer(r.nextInt(5000) + 500);
                //set a new round of waiting/flashing
                setState(STATE_TIMING);
                break;
            // Any other state returns to 10 after 100 ms and restarts the cycle.
            default:
                //set it back to 10 and wait
                setState(STATE_EVENT_COOLDOWN);
                timer(100);
                break;
        }

    }

    @Override
    public void draw(Canvas c, int w, int h, boolean newState) {


        //only set the task and colors when the state has changed.
        //set the instructions at the top.

        if(newState) {
            currentTaskUpper = "" + res.getText(R.string.desc_game_white);
            currentTaskLower = "" + res.getText(R.string.desc_game_white);
            currentTaskTextSize = 25;
            centerColor = darkdarkish;
            switch(gameState) {

                case STATE_START:
                case STATE_TIMING:
                    p1c = p2c = p3c = p4c = darkish;
                    break;
                // Only the center turns white; the player colors set in state 1 stay as they are.
                case STATE_SHARP: //flashing
                    centerColor = Color.WHITE;
                    break;

            }
        }

        super.draw(c, w, h, newState);

        //draw 4 boxes
        renderBoxes(p1c, p2c, p3c, p4c, centerColor, c);

        //regardless of winning or losing
        renderScore(gameState, c);

        //render progress bar
        renderProgressBar(c);

        //draw player text
        renderPlayerText(c);

    }
}
