package cc.eldevio.flowpaperengine.engine.physics;

import java.util.ArrayList;

/**
 * Moves the brushes. Each step a particle keeps 1 - friction of the velocity it carries and is
 * pulled toward its target (plus its offset, measured from the origin) by a spring scaled by
 * 1/mass, so it lags behind the finger and, with little friction, swings past it.
 */
public class TouchSimulation {

	/**
	 * Spring stiffness. Each step the pull adds distance * SPRING / mass to the velocity, e.g. 5
	 * px off with mass 100 adds 0.5.
	 */
	static final float SPRING = 10f;

	/**
	 * Default (0, 0), so rest points are just target plus offset until an origin is set.
	 */
	private Point2D origin = new Point2D(0, 0);
	private final ArrayList<Particle> particles = new ArrayList<Particle>();

	public void setOrigin(Point2D origin) {
		// Held by reference: moving the passed point moves every particle's rest point on the next
		// update.
		this.origin = origin;
	}

	public void add(Particle particle) {
		particles.add(particle);
	}

	public void remove(Particle particle) {
		// Particle does not override equals, so only this exact instance is removed.
		particles.remove(particle);
	}

	/**
	 * One step per call. Each particle is moved on its own, so list order does not change the
	 * result.
	 */
	public void update() {
		for (Particle p : particles) {
			// Damp first, then add the spring pull, then move by the new velocity. Friction 0
			// keeps all velocity and 1 drops it. A mass of 0 gives infinite or NaN velocity.
			p.velocity.x = p.velocity.x * (1f - p.friction) + (origin.x + p.target.x + p.offset.x - p.position.x) * SPRING / p.mass;
			p.velocity.y = p.velocity.y * (1f - p.friction) + (origin.y + p.target.y + p.offset.y - p.position.y) * SPRING / p.mass;
			p.position.x += p.velocity.x;
			p.position.y += p.velocity.y;
		}
	}

	public static class Particle {

		public final Point2D position;
		public final Point2D velocity = new Point2D(0, 0);
		public final Point2D target;
		public final Point2D offset;
		final float mass;
		final float friction;

		public Particle(Point2D target, Point2D offset, float mass, float friction) {
			this.target = target;
			this.offset = offset;
			// Starts on target plus offset without the origin, so a nonzero origin makes it spring
			// in from there.
			this.position = new Point2D(target.x + offset.x, target.y + offset.y);
			this.mass = mass;
			this.friction = friction;
		}
	}
}
