/*
 * Fades visual items in or out over 500 ms using the timing framework's Animator, which calls
 * begin once, then timingEvent with a fraction rising from 0 to 1, then end. Each fade stores the
 * item's fill, stroke and label text colours and their starting alpha in fields of an anonymous
 * TimingTargetAdapter, filled in begin, and scales that alpha by the fraction on every tick.
 * fadeIn starts from transparent and makes the item and label visible first; fadeOut starts from
 * the current alpha and hides both when done.
 */
package de.tormetia.gui.util;

import de.tormetia.gui.data.AbstractLabel;
import de.tormetia.gui.data.IAbstractVisualItem;
import prefuse.util.ColorLib;
import de.tormetia.gui.prefuse.util.PrefuseLib;
import de.tormetia.gui.prefuse.visual.LabelerItem;
import prefuse.visual.VisualItem;

import org.jdesktop.animation.timing.Animator;
import org.jdesktop.animation.timing.TimingTarget;
import org.jdesktop.animation.timing.TimingTargetAdapter;

public class SFX {
	
	
	public static void fadeIn(IAbstractVisualItem item) {
		TimingTarget myTarget;
		Animator anim;
		final IAbstractVisualItem fVisItem = item;
		
		myTarget = 
			new TimingTargetAdapter() {
			
			int fillColor;
			int fillAlpha;
			int strokeColor;
			int strokeAlpha;
			int textColor;
			int textAlpha;
			AbstractLabel lItem;
			
			
			// Restores alpha in proportion to progress: an original fill alpha of 200 at fraction
			// 0.25 gives round(50) = 50.
			public void timingEvent(float fraction) {
				fVisItem.setFillColor(
						ColorLib.setAlpha(fillColor, 
						Math.round(fillAlpha * fraction)));
				fVisItem.setStrokeColor(
						ColorLib.setAlpha(strokeColor, 
						Math.round(strokeAlpha * fraction)));
				lItem.setTextColor(
						ColorLib.setAlpha(textColor, 
						Math.round(textAlpha * fraction)));
				
				fVisItem.repaint();
			}
			
			public void begin() {
				fillColor = fVisItem.getFillColor();
				fillAlpha = ColorLib.alpha(fillColor);
				// Alpha is set to zero before setVisible so the item does not appear at full
				// opacity before the first tick.
				fVisItem.setFillColor(ColorLib.setAlpha(fillColor, 0));
				
				strokeColor = fVisItem.getStrokeColor();
				strokeAlpha = ColorLib.alpha(strokeColor);
				fVisItem.setStrokeColor(ColorLib.setAlpha(strokeColor, 0));
				
				fVisItem.setVisible(true);

				lItem = fVisItem.getLabel();
				textColor = lItem.getTextColor();
				textAlpha = ColorLib.alpha(textColor);
				lItem.setTextColor(ColorLib.setAlpha(textColor, 0));
				
				lItem.setVisible(true);
			}
			
			public void end() {
			}
		};
		
		anim = new Animator(500, myTarget);
		anim.start();
	}
	
	public static void fadeOut(VisualItem item) {
		TimingTarget myTarget;
		Animator anim;
		final VisualItem fVisItem = item;
		
		myTarget = 
			new TimingTargetAdapter() {
			
			int fillColor;
			int fillAlpha;
			int strokeColor;
			int strokeAlpha;
			int textColor;
			int textAlpha;
			LabelerItem lItem;
			
			
			// Removes alpha in proportion to progress: a stroke alpha of 200 at fraction 0.75
			// gives round(200 - 150) = 50.
			public void timingEvent(float fraction) {
				fVisItem.setFillColor(
						ColorLib.setAlpha(fillColor, 
								Math.round(fillAlpha - fillAlpha * fraction)));
				fVisItem.setStrokeColor(
						ColorLib.setAlpha(strokeColor, 
								Math.round(strokeAlpha - strokeAlpha * fraction)));
				lItem.setTextColor(
						ColorLib.setAlpha(textColor, 
								Math.round(textAlpha - textAlpha * fraction)));

				fVisItem.getVisualization().repaint();
			}
			
			public void begin() {
				fillColor = fVisItem.getFillColor();
				fillAlpha = ColorLib.alpha(fillColor);

				strokeColor = fVisItem.getStrokeColor();
				strokeAlpha = ColorLib.alpha(strokeColor);
				
				lItem = PrefuseLib.getLabelerItem(fVisItem);
				textColor = lItem.getTextColor();
				textAlpha = ColorLib.alpha(textColor);
			}
			
			// Visibility is switched off only here, after the last tick, so the fading colours
			// stay drawn for the whole animation.
			public void end() {
				fVisItem.setVisible(false);
				lItem.setVisible(false);
				fVisItem.getVisualization().repaint();
			}
		};
		
		synchronized(fVisItem) {
			anim = new Animator(500, myTarget);
			anim.start();
		}
	}

}
