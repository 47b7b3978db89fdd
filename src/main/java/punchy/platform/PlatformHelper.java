/*
 * A one-method interface answering whether a mod with the given id is loaded; Services supplies
 * the Fabric implementation.
 */
package punchy.platform;

public interface PlatformHelper {
    boolean isModLoaded(String modId);
}
