// Stand-in for the Entity Culling mod's base class: only the members the mod uses.
package dev.tr7zw.entityculling;

public abstract class EntityCullingModBase {
    /** The mod's culling switch (its toggle key flips it). */
    public static boolean enabled = true;
}
