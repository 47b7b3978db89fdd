// Stand-in for the first-person-model mod's core class: only its on/off state.
package dev.tr7zw.firstperson;

public class FirstPersonModelCore {
    /** On: it draws the player's own body, arms included, in first person (its toggle key flips it). */
    public static boolean enabled = true;
}
