/*
 * Turns touches into particle-driven ink paths: touch calls create a Stroke, or retarget the one
 * still down for that pointer id, and each brush's particle sits in engineState.simulation, which
 * drags it toward the stroke's target. update() appends every moving brush's particle position to
 * its path until its ink is spent, and draw() then paints only the new segments. Stopping a stroke
 * removes its particles from the simulation; its points stay for redraw until undo or clear drops
 * it.
 */
package cc.eldevio.flowpaperengine.engine;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;

import cc.eldevio.flowpaperengine.EngineState;
import cc.eldevio.flowpaperengine.engine.physics.Point2D;
import cc.eldevio.flowpaperengine.engine.physics.TouchSimulation.Particle;

/**
 * Keeps the strokes. Each touch pointer starts a stroke of brushCount brushes, one per palette
 * colour, set a little apart; the simulation pulls them after the finger and update() adds their
 * new positions to their paths. Each brush holds strokeLength of ink (path length). A stroke lifted
 * in continuous mode goes on flowing after a slowly circling target until endContinuousStrokes.
 */
public class StrokeRenderer {

	/**
	 * Brushes are spread evenly around the target by this step, in x and y alike.
	 */
	static final float BRUSH_SPACING = 5f;
	static final float BRUSH_WIDTH = 4f;
	/**
	 * The drift circle starts at the lift point, since cos 0 - 1 is 0, and its centre lies this
	 * radius to the left.
	 */
	static final float DRIFT_RADIUS = 40f;
	static final float DRIFT_STEP = 0.05f;

	final EngineState engineState;
	final ArrayList<Stroke> strokes = new ArrayList<Stroke>();

	public StrokeRenderer(EngineState engineState) {
		this.engineState = engineState;
	}

	public void touchDown(float x, float y, int id) {
		strokes.add(new Stroke(id, x, y));
	}

	public void touchMove(float x, float y, int id) {
		Stroke stroke = findDown(id);
		if (stroke != null) {
			stroke.target.x = x;
			stroke.target.y = y;
		}
	}

	public void touchUp(float x, float y, int id, boolean continuous) {
		Stroke stroke = findDown(id);
		if (stroke == null)
			return;
		stroke.target.x = stroke.upX = x;
		stroke.target.y = stroke.upY = y;
		stroke.down = false;
		// A continuous lift keeps the stroke moving after the drifting target; otherwise the
		// stroke ends here.
		if (continuous)
			stroke.drifting = true;
		else
			stroke.stop();
	}

	public void update() {
		for (Stroke stroke : strokes)
			if (stroke.moving)
				stroke.update();
	}

	/**
	 * Draws only the segments added since the last draw.
	 */
	public void draw(Canvas canvas, Paint paint) {
		for (Stroke stroke : strokes)
			stroke.draw(canvas, paint, false);
	}

	/**
	 * Draws every kept stroke from its start.
	 */
	public void redraw(Canvas canvas, Paint paint) {
		for (Stroke stroke : strokes)
			stroke.draw(canvas, paint, true);
	}

	public int getStrokeCount() {
		return strokes.size();
	}

	public void undo() {
		if (!strokes.isEmpty())
			strokes.remove(strokes.size() - 1).stop();
	}

	public void clear() {
		for (Stroke stroke : strokes)
			stroke.stop();
		strokes.clear();
	}

	public void endContinuousStrokes() {
		for (Stroke stroke : strokes)
			if (stroke.drifting)
				stroke.stop();
	}

	/**
	 * Only strokes still down match, so a pointer id reused after a lift never moves a finished
	 * stroke.
	 */
	private Stroke findDown(int id) {
		for (Stroke stroke : strokes)
			if (stroke.down && stroke.id == id)
				return stroke;
		return null;
	}

	class Stroke {
		final int id;
		final Point2D target;
		final Brush[] brushes;
		boolean down = true;
		boolean moving = true;
		boolean drifting = false;
		float upX, upY, angle;

		Stroke(int id, float x, float y) {
			this.id = id;
			target = new Point2D(x, y);
			int count = engineState.brushCount;
			brushes = new Brush[count];
			for (int i = 0; i < count; i++) {
				// Centred offsets: with 4 brushes they are -7.5, -2.5, 2.5 and 7.5.
				float offset = (i - (count - 1) / 2f) * BRUSH_SPACING;
				int[] c = engineState.brushColours;
				// brushColours holds four ints per brush, red, green, blue and alpha; the alpha is
				// multiplied by engineState.alpha / 255.
				int colour = Color.argb((int) (engineState.alpha * c[i * 4 + 3] / 255f), c[i * 4], c[i * 4 + 1], c[i * 4 + 2]);
				// Each particle follows the shared target point, so moving the target moves every
				// brush; mass rises 20% per index, e.g. the third brush has 1.4 times the mass.
				brushes[i] = new Brush(new Particle(target, new Point2D(offset, offset),
						engineState.mass * (1f + 0.2f * i), engineState.frictionFactor), colour, engineState.strokeLength);
				engineState.simulation.add(brushes[i].particle);
			}
		}

		void update() {
			if (drifting) {
				angle += DRIFT_STEP;
				target.x = upX + DRIFT_RADIUS * ((float) Math.cos(angle) - 1f);
				target.y = upY + DRIFT_RADIUS * (float) Math.sin(angle);
			}
			boolean inkLeft = false;
			for (Brush brush : brushes)
				inkLeft |= brush.addPoint();
			// The stroke stops once every brush has spent its ink.
			if (!inkLeft)
				stop();
		}

		void stop() {
			moving = false;
			down = false;
			drifting = false;
			for (Brush brush : brushes)
				engineState.simulation.remove(brush.particle);
		}

		void draw(Canvas canvas, Paint paint, boolean fromStart) {
			paint.setStrokeWidth(BRUSH_WIDTH);
			paint.setStrokeCap(Paint.Cap.ROUND);
			for (Brush brush : brushes) {
				int n = brush.count;
				paint.setColor(brush.colour);
				// Segment k joins point k-1 to point k; starting at drawn skips segments already
				// painted, and a lone start point draws nothing.
				for (int k = fromStart ? 1 : Math.max(1, brush.drawn); k < n; k++)
					canvas.drawLine(brush.points[k * 2 - 2], brush.points[k * 2 - 1], brush.points[k * 2], brush.points[k * 2 + 1], paint);
				// Set on redraw too, so the next draw continues after the repainted points.
				brush.drawn = n;
			}
		}
	}

	static class Brush {
		final Particle particle;
		final int colour;
		float ink;
		float[] points = new float[64];
		int count;
		int drawn;

		Brush(Particle particle, int colour, float ink) {
			this.particle = particle;
			this.colour = colour;
			this.ink = ink;
			// The start point lets addPoint always read a previous point.
			add(particle.position.x, particle.position.y);
		}

		/**
		 * Adds the particle's position to the path, cut short where the ink runs out. Returns
		 * whether ink is left.
		 */
		boolean addPoint() {
			if (ink <= 0)
				return false;
			float px = points[count * 2 - 2], py = points[count * 2 - 1];
			float dx = particle.position.x - px, dy = particle.position.y - py;
			float length = (float) Math.sqrt(dx * dx + dy * dy);
			// E.g. 3 ink left and a step 5 long: part is 0.6, the point lands 3 along, ink drops
			// to 0 and false is returned.
			float part = length > ink ? ink / length : 1f;
			ink -= length * part;
			add(px + dx * part, py + dy * part);
			return ink > 0;
		}

		private void add(float x, float y) {
			if (count * 2 == points.length)
				points = java.util.Arrays.copyOf(points, points.length * 2);
			points[count * 2] = x;
			points[count * 2 + 1] = y;
			count++;
		}
	}
}
