package sylalio.games.reactor4adc.modes;

import android.graphics.Canvas;
import android.graphics.Color;

import sylalio.games.reactor4adc.GameMode;
import sylalio.games.reactor4adc.R;
import sylalio.games.reactor4adc.Tools;

import java.util.ArrayList;

/**
 * Arithmetic game: a sum, difference, product or quotient, a prime claim, or a fraction comparison
 * is shown, and the round is correct when the statement is true.
 */
public class Equations extends GameMode {
	ArrayList<Integer> primes = new ArrayList<Integer>();
	/**
	 * isPrime only knows numbers below this bound.
	 */
	private int equationGameMaxPrime = 500; //Must cover the largest maxPrime used below
	
	private int[] colorAssociation = new int[] {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.WHITE, Color.rgb(160, 32, 240)};
	
	@Override
	public void touched(boolean p1touched, boolean p2touched, boolean p3touched, boolean p4touched) {
		super.touched(p1touched, p2touched, p3touched, p4touched);
	}
	
	@Override
	public void init(boolean showExplanation) {
		boolean[] sieved = new boolean[equationGameMaxPrime];
		for(int j = 0; j < equationGameMaxPrime; j++)
			sieved[j] = false;
		
		// floor(sqrt(500)) = 22. Every composite below 500 has a prime factor of at most 21, so
		// crossing out multiples of 2..21 is enough.
		int maxCheckN = (int)Math.floor(Math.sqrt(equationGameMaxPrime));
		
		for(int j = 2; j < maxCheckN; j++) {
			for(int prod = j*2; prod < equationGameMaxPrime; prod+=j) {
				sieved[prod] = true;
			}
		}
		
		for(int j = 2; j < equationGameMaxPrime; j++) {
			if(!sieved[j]) {
				primes.add(j);
				Tools.log(j+" is prime");
			}
		}
	}
	
	@Override
	public void timerFinished() {
		Tools.log("Current state: "+gameState);
		switch(gameState) {
		case STATE_START:
			setGameEquation(true);
			timer(4000, true);
			setState(STATE_TIMING);
			break;
		case STATE_TIMING:
		case STATE_SHARP:
			if(setGameEquation(false)) {
				setState(STATE_SHARP);
			}
			else {
				setState(STATE_TIMING);
			}
			timer(4000, true);
			break;
		case STATE_EVENT_COOLDOWN:
			setState(STATE_START);
			timer(2000);
			break;
		default:
			setState(STATE_EVENT_COOLDOWN);
			timer(100);
			break;
		}
	}

	@Override
	public void draw(Canvas canvas, int width, int height, boolean stateChanged) {
		if(stateChanged) {
			currentTaskUpper = res.getText(R.string.desc_game_equation) + "";
			currentTaskLower = currentTaskUpper;
			p1c = p2c = p3c = p4c = darkish;
			centerColor = darkdarkish;
			currentTaskTextSize = 20;
			middleTextSize = 40;
		}
		super.draw(canvas, width, height, stateChanged);
		renderBoxes(p1c, p2c, p3c, p4c, centerColor, canvas);
		renderScore(gameState, canvas);
		if(gameState != STATE_EVENT_COOLDOWN && gameState != STATE_START)
			renderMiddleText(canvas);
		renderProgressBar(canvas);
		renderPlayerText(canvas);
	}
	
	//eqtypes
	//0: a + b = c
	//1: c - b = a
	//2: a * b = c
	//3: c / b = a
	
	private void setEquationString(int a, int b, int c, int eqType) {
		switch(eqType) {
			case 0:
				middleTextString = a+" + "+b+" = "+c;
				break;
			case 1:
				middleTextString = c+" - "+b+" = "+a;
				break;
			case 2:
				middleTextString = a+" * "+b+" = "+c;
				break;
			case 3:
				middleTextString = c+" / "+b+" = "+a;
				break;
		}
	}
	
	private boolean setGameEquation(boolean error) {
		
		middleTextColor = colorAssociation[r.nextInt(colorAssociation.length)];
 		
		// These defaults are the ones used at difficulty 1.
		int plusMinusProb = 20; //Apply difficulty...
		int timesDivProb = 15;
		int primeProb = 10;
		int inEquProb = 15;
		
		int maxPlusNumber = 30;
		int maxDivNumber = 20;
		int maxPrime = 100;
		int maxTop = 10;
		int maxBottom = 10;
		
		switch(getDifficulty()) {
		case EASY:
			plusMinusProb = 60;
			timesDivProb = 35;
			inEquProb = 5;
			primeProb = 0;
			
			maxPlusNumber = 20;
			maxDivNumber = 10;
			
			maxTop = 6;
			maxBottom = 6;
			break;
		case HARD:
			plusMinusProb = 30;
			timesDivProb = 20;
			inEquProb = 20;
			primeProb = 10;
			
			maxPlusNumber = 80;
			maxDivNumber = 40;
			
			maxTop = 15;
			maxBottom = 15;
			
			maxPrime = 200;
			break;
		case INSANE:
			plusMinusProb = 30;
			timesDivProb = 20;
			inEquProb = 20;
			primeProb = 10;
			
			maxPlusNumber = 300;
			maxDivNumber = 100;
			
			maxTop = 25;
			maxBottom = 25;
			
			maxPrime = 500;
			break;
		}
		// The draw lies in 0..sum-1, and each kind takes its own share of it in turn: the first
		// plusMinusProb values give type 0 or 1, the next timesDivProb type 2 or 3, the next
		// primeProb the prime question (4), and the rest the comparison (5). Difficulty 0
		// example: 0..59 sum/difference, 60..94 product/quotient, no prime, 95..99 comparison.
		int eqTypeProb = r.nextInt(plusMinusProb+timesDivProb+primeProb+inEquProb);

		int eqType = 0;

		if(eqTypeProb < plusMinusProb) 
			eqType = r.nextInt(2);
		else if(eqTypeProb < plusMinusProb+timesDivProb) 
			eqType = 2 + r.nextInt(2);
		else if(eqTypeProb < plusMinusProb+timesDivProb+primeProb) 
			eqType = 4;
		else if(eqTypeProb < plusMinusProb+timesDivProb+primeProb+inEquProb)
			eqType = 5;

		boolean eqCorrect;
		// Unless forced wrong, a statement is true 1 time in 3.
		if(error || r.nextInt(3) != 0) {
			eqCorrect = false;
		}
		else {
			eqCorrect = true;
		}
		if(eqType == 0 || eqType == 1) {
			int a = r.nextInt(maxPlusNumber);
			int b = r.nextInt(maxPlusNumber);
			int c = a+b;
			int cnew = 0;
			
			// Keeps the result at or below maxPlusNumber, e.g. at most 30 by default.
			while(c > maxPlusNumber) { 
				a = r.nextInt(maxPlusNumber);
				b = r.nextInt(maxPlusNumber);
				c = a+b; //Careful. Infinite loop...
			}

			if(eqCorrect) {
				setEquationString(a, b, c, eqType);
			}
			else {
				if(r.nextInt(2) == 0) { //1/2 chance that theres a small mistake
					// off is 1..5, or 10 one time in 3, with a random sign. It is never 0, so the
					// shown result is always wrong.
					int off = r.nextInt(5)+1;
					if(r.nextInt(3) == 0) off = 10;
					if(r.nextInt(2) == 0) off *= -1;
					setEquationString(a, b, c+off, eqType);
				}
				else { //Big mistake
					// A wrong result is drawn from 0..maxPlusNumber-1 and never equals c.
					cnew = r.nextInt(maxPlusNumber);
					while(cnew == c) cnew = r.nextInt(maxPlusNumber);
					setEquationString(a, b, cnew, eqType);
				}
			}
			
			return eqCorrect;
		}
		if(eqType == 2 || eqType == 3) {
			int a = r.nextInt(maxDivNumber)+2;
			int b = r.nextInt(maxDivNumber)+2;
			int c = a*b;
			int cnew = 0;
			
			while(c > maxDivNumber) {
				a = r.nextInt(maxDivNumber)+2;
				b = r.nextInt(maxDivNumber)+2;
				c = a*b; //Careful. Infinite loop...
			}
			
			if(eqCorrect) {
				setEquationString(a, b, c, eqType);
			}
			else {
				if(r.nextInt(2) == 0) { //1/2 chance that theres a small mistake
					int off = r.nextInt(5)+1;
					if(r.nextInt(2) == 0) off *= -1;
					setEquationString(a, b, c+off, eqType);
				}
				else {
					cnew = r.nextInt(maxDivNumber);
					while(cnew == c) cnew = r.nextInt(maxDivNumber);
					setEquationString(a, b, cnew, eqType);
				}
			} 
			
			return eqCorrect;
		}
		
		if(eqType == 4) {
			int number = r.nextInt(maxPrime);
		
			// Redraws until primality agrees with eqCorrect. At difficulty 3 only odd numbers are
			// shown.
			while(!(isPrime(number) == eqCorrect) || (getDifficulty() == INSANE  && number % 2 == 0)) 
				number = r.nextInt(maxPrime);
			
			middleTextString = number+" "+res.getText(R.string.game_equation_prime);
			return eqCorrect;
		}
		
		if(eqType == 5) {			
			// Target ratio in [0.3, 5.3). The first fraction must lie within a margin in [0.5,
			// 1.5) of it. A target that no fraction can reach (above 3.5 + margin on Easy, where
			// tops stop at 7) is drawn again with the fraction.
			float randomNumber = (r.nextFloat()*5)+0.3F;

			float maxMargin = r.nextFloat()+0.5F;
			int top1 = r.nextInt(maxTop)+2;
			int bottom1 = r.nextInt(maxBottom)+2;
			
			while(Math.abs(randomNumber - ((float)top1/(float)bottom1)) > maxMargin) { //Too far off
				randomNumber = (r.nextFloat()*5)+0.3F;
				top1 = r.nextInt(maxTop)+2;
				bottom1 = r.nextInt(10)+2;
			}
			
			float leftnumber = (float)top1/(float)bottom1;
			
			int top2 = r.nextInt(maxTop)+2;
			int bottom2 = r.nextInt(maxBottom)+2;
			maxMargin = r.nextFloat()+0.5F;
		
			// The second fraction is near the first but never equal, so exactly one of "<" and ">"
			// is true.
			while(Math.abs(leftnumber - ((float)top2/(float)bottom2)) > maxMargin || 
					leftnumber == ((float)top2/(float)bottom2)) { //Too far off
				
				top2 = r.nextInt(maxTop)+2;
				bottom2 = r.nextInt(maxBottom)+2;
			}
			
			float rightnumber = (float)top2/(float)bottom2;
			
			String sign = ">";
			
			// The sign is chosen so the printed comparison holds exactly when eqCorrect is true.
			if((eqCorrect && leftnumber < rightnumber) || (!eqCorrect && leftnumber > rightnumber))
				sign = "<";
			
			middleTextString = top1+"/"+bottom1+" "+sign+" "+top2+"/"+bottom2;
			return eqCorrect;
		}
		return eqCorrect;
	}
	
	/**
	 * Numbers at or above equationGameMaxPrime always report false.
	 */
	private boolean isPrime(int i) {
		return primes.contains(i);
	}
}
