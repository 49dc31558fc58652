/*
 * Stand-in for the BelvaZo (37) login service, placeholder: the BelvaZo stand-in's developer provides
 * the real class (it issues the tokens); this one only lets the GHome part compile.
 */
package standin;

public class BelvaZoService {

	/** The user id of a token this service issued, or null. */
	public static String userOfToken(String token) {
		return null;
	}
}
