// Part of the stand-in for the Paper server: a ravager; no AI, it only keeps its target.
package org.bukkit.entity;

public class Ravager extends LivingEntity {
    private LivingEntity target;

    public LivingEntity getTarget() {
        return target;
    }

    public void setTarget(LivingEntity target) {
        this.target = target;
    }
}
