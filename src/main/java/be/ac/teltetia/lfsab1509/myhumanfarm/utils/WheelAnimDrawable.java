package be.ac.teltetia.lfsab1509.myhumanfarm.utils;

import android.graphics.drawable.AnimationDrawable;
import android.os.SystemClock;

/**
 * Frames are advanced by run() itself, which reschedules itself through scheduleSelf.
 */
public class WheelAnimDrawable extends AnimationDrawable{

	private int n = getNumberOfFrames();

	private volatile int duration = 30;

	private int currentFrame=0;


	public void run() {
		// The count is re-read on every tick because the field initializer runs during
		// construction, before any frame can be added.
		n = getNumberOfFrames(); // fonction qui renvoie le nombre de frames de l'animation

		currentFrame++;
		if(currentFrame >= this.n) {
			currentFrame = 0; // On boucle sur les images de l'animation
			// Each full cycle adds 3 ms to the frame duration until it reaches 50, so the wheel
			// slows down.
			if(duration<50){
				duration+=3; // a chaque cycle on augmente la durée des images (diminue la vitesse de rotation) 
			}

		}

		int tempDuration=duration;
		// The actual delay is clamped to [23, 50] ms even when duration lies outside that range.
		if(duration<23) tempDuration=23; // initial duration is too fast. 
		else if (duration>50) tempDuration = 50;
		this.selectDrawable(currentFrame); // Choisit le drawable de l'animation en fonction du numero de frame actuel
		this.scheduleSelf(this, SystemClock.uptimeMillis() +  tempDuration); // Planifie de dérouler le code après "tempDuration" millisecondes
	}

	public void setDuration(int value){
		this.duration=value;
		// The pending run is unscheduled first so that only one chain of runs stays scheduled.
		this.unscheduleSelf(this);
		this.selectDrawable(currentFrame);
		this.scheduleSelf(this, SystemClock.uptimeMillis() + this.duration);
	}


	/**
	 * @param a le nombre à soustraire
	 */
	public void fouet(int a){
		// There is no lower bound here. run() still never waits less than 23 ms.
		duration=duration-a;
	}
	
	
	/**
	 * @param a le nombre à ajouter
	 */
	public void flemme(int a){
		int tempDuration=duration+a;
		// The duration is capped at 190 ms.
		if(tempDuration<190) setDuration(tempDuration);
		else setDuration(190);
	}
}
