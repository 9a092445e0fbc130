package uk.co.zenrinor.web.useragent;

public class Browser {

	private final String name;
	private final String version;
	private final boolean robot;

	/**
	 * The two-argument form always marks the browser as not a robot.
	 */
	public Browser(final String name, final String version) {
		this(name, version, false);
	}

	public Browser(final String name, final String version, final boolean robot) {
		this.name = name;
		this.version = version;
		this.robot = robot;
	}

	public String getName() {
		return name;
	}

	public String getVersion() {
		return version;
	}

	public String toString() {
		final StringBuilder sb = new StringBuilder(name);
		// A null or empty version leaves just the name with no trailing space, so name "X" with
		// version "" gives "X".
		if (version != null && version.length() > 0) {
			sb.append(" ").append(version);
		}

		return sb.toString();
	}

	/**
	 * Get whether the identified UserAgent represents a robot
	 *
	 * @return true if the UserAgent represents a robot
	 */
	public boolean isRobot() {
		return robot;
	}
}
