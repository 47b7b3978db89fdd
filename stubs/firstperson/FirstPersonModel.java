// Stand-in for the first-person-model mod: only its on/off state.
package firstperson;

public class FirstPersonModel {
    /** On: it draws the player's own body, arms included, in first person (its key toggles it). */
    public static boolean enabled = true;
}
