/*
 * Draws a fan of glyph particles around a movable origin, plus a marker particle of kind 3 sitting
 * at the origin itself. emitAt places the origin and its marker, and spawnAll or spawnShorts add
 * one particle per kind. update animates them each frame, and render draws them with additive
 * blending and registers each one as a tap target. Deactivated particles are not dropped at once:
 * update swings them away and fades them, and removes each once its alpha falls below zero. Every
 * access to the list holds its lock.
 */
package com.zenvinex.aliens;

import android.graphics.PointF;

import com.zenvinex.android.GLHelper;
import com.zenvinex.android.GameContext;
import com.zenvinex.android.SceneRenderer;
import com.zenvinex.geometry.MathUtil;
import com.zenvinex.geometry.Motion;
import com.zenvinex.geometry.Vector3;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public final class ParticleEmitter
{
    private Vector3 cell;
    private ArrayList particles;
    private float originX;
    private float originY;
    private float startAngle;
    private float drawScale;
    
    public ParticleEmitter()
    {
        // The default start angle of PI is where the fan in update() begins.
        this(MathUtil.PI, 1f);
    }
    
    public ParticleEmitter(float startAngle, float drawScale)
    {
        cell = new Vector3();
        particles = new ArrayList();
        this.startAngle = startAngle;
        this.drawScale = drawScale;
    }
    
    /**
     * Resets age to 0 so the exit animation in update starts from its beginning. With
     * includeMarker false, the kind 3 marker stays active.
     */
    private void deactivateParticles(boolean includeMarker)
    {
        synchronized(particles)
        {
            for(Iterator iterator = particles.iterator(); iterator.hasNext();)
            {
                Particle particle = (Particle)iterator.next();
                if(includeMarker || particle.kind != 3)
                {
                    particle.active = false;
                    particle.age = 0.0F;
                }
            }

        }
    }
    
    public final void stopAll()
    {
        deactivateParticles(true);
    }
    
    public final void update(float dt)
    {
        // Each active non-marker takes the next slot in the fan, PI/4 below the previous one. With
        // startAngle PI the slots are PI, 3PI/4, PI/2 and so on; the marker takes no slot.
        float angle = startAngle;
        float settle = 2.5F * MathUtil.PI;
        synchronized(particles)
        {
            Iterator iterator = particles.iterator();
            do
            {
                if(!iterator.hasNext())
                    break;
                Particle particle = (Particle)iterator.next();
                particle.age += dt;
                if(particle.active)
                {
                    // For the first 2 seconds the angle springs from 0 toward its slot.
                    // settledAngle records where it got to, so a later exit can start from there.
                    if(particle.age < 2.0F)
                    {
                        particle.angle = Motion.dampedSpring(particle.age, 0.0F, angle, 2.0F, 0.5F, 0.8F);
                        particle.settledAngle = particle.angle;
                    } else
                    {
                        particle.angle = angle;
                    }
                    if(particle.kind != 3)
                        angle -= MathUtil.PI / 4F;
                    particle.alpha += dt;
                    if(particle.alpha > 1.0F)
                        particle.alpha = 1.0F;
                } else
                {
                    // Fading particles spring from settledAngle toward 2.5*PI during their first
                    // second. They lose alpha four times as fast as active ones gain it, so a
                    // particle at full alpha is removed after about a quarter second.
                    if(particle.age < 1.0F)
                        particle.angle = Motion.dampedSpring(particle.age, particle.settledAngle, settle, 0.5F, 5F, 0.5F);
                    particle.alpha -= 4F * dt;
                    if(particle.alpha < 0.0F)
                        iterator.remove();
                }
            } while(true);
        }
    }
    
    public final void moveTo(float dx, float dy)
    {
        // Shifts every particle by the change in origin so they keep their offsets; moving from
        // (10, 10) to (15, 8) adds (5, -2) to each.
        float x = dx - originX;
        float y = dy - originY;
        originX = dx;
        originY = dy;
        synchronized(particles)
        {
            for(Iterator iterator = particles.iterator(); iterator.hasNext();)
            {
                Particle particle = (Particle)iterator.next();
                particle.x += x;
                particle.y += y;
            }

        }
    }
    
    public final void render(GameContext context, SceneRenderer sceneRenderer)
    {
        // GL_ONE, GL_ONE blending adds colors, which is why the color below is multiplied by alpha
        // to fade each particle.
        GLHelper.blendFunc(GL10.GL_ONE, GL10.GL_ONE);
        GLHelper.pushMatrix();
        GLHelper.scale(drawScale, drawScale, 1.0F);
        synchronized(particles)
        {
            for(Iterator iterator = particles.iterator(); iterator.hasNext();)
            {
                Particle particle = (Particle)iterator.next();
                float angle = particle.angle - MathUtil.PI;
                float align = particle.angle - (MathUtil.PI - MathUtil.PI / 8F);
                GLHelper.setColor(particle.red * particle.alpha, particle.green * particle.alpha, particle.blue * particle.alpha, particle.alpha);
                GLHelper.pushMatrix();
                float dx = particle.x;
                float dy = particle.y;
                if(particle.kind != 3)
                {
                    // Non-markers sit 124 units from the origin in the direction angle - PI. With
                    // particle.angle PI that is (124, 0), and align PI/8 rotates the glyph by 22.5
                    // degrees.
                    dx += MathUtil.cos(angle) * 124F;
                    dy += MathUtil.sin(angle) * 124F;
                }
                GLHelper.translate(dx, dy, 0.0F);
                GLHelper.rotateZ((align * 180F) / MathUtil.PI);
                // The target point is multiplied by drawScale by hand because the GL scale above
                // only affects drawing.
                context.registerTarget(new PointF(dx * drawScale, dy * drawScale), Short.valueOf(particle.kind));
                if(particle.kind != 3)
                    sceneRenderer.drawGlyph((short)1);
                sceneRenderer.drawGlyph(particle.kind);
                GLHelper.popMatrix();
            }

        }
        GLHelper.popMatrix();
    }
    
    public final void spawnAll(List kinds)
    {
        // Only non-markers are deactivated, so the previous set fades out while the marker stays.
        deactivateParticles(false);
        for(int i = 0; i < kinds.size(); i++)
        {
            short kind = ((Short)kinds.get(i)).shortValue();
            spawnParticle(kind, i);
        }

    }
    
    public final void spawnParticle(short kind, int index)
    {
        Particle particle = new Particle();
        particle.active = true;
        particle.kind = kind;
        // This angle is replaced on the first update, which springs active particles from 0. New
        // particles start at the current origin, set by emitAt or moveTo.
        particle.angle = ((float)(-index) * MathUtil.PI) / 8F;
        particle.x = originX;
        particle.y = originY;
        particle.red = Palette.GREEN_TEAL.getRed();
        particle.green = Palette.GREEN_TEAL.getGreen();
        particle.blue = Palette.GREEN_TEAL.getBlue();
        synchronized(particles)
        {
            particles.add(particle);
        }
    }
    
    public final void spawnShorts(short kinds[])
    {
        deactivateParticles(false);
        for(int i = 0; i < kinds.length; i++)
        {
            short kind = kinds[i];
            spawnParticle(kind, i);
        }

    }
    
    public final void emitAt(float x, float y)
    {
        // Clears everything, including the old marker, before placing a new marker at the new
        // origin. Unlike moveTo, this does not shift existing particles.
        deactivateParticles(true);
        originX = x;
        originY = y;
        Particle marker = new Particle();
        marker.active = true;
        marker.age = 0.0F;
        marker.x = originX;
        marker.y = originY;
        marker.kind = 3;
        marker.red = Palette.SPRING_GREEN.getRed();
        marker.green = Palette.SPRING_GREEN.getGreen();
        marker.blue = Palette.SPRING_GREEN.getBlue();
        synchronized(particles)
        {
            particles.add(marker);
        }
    }
    
    /**
     * Fading particles count too, so this stays true until update removes the last one.
     */
    public final boolean hasParticles()
    {
        boolean available = false;
        synchronized(particles)
        {
            available = particles.size() > 0;
        }
        return available;
    }
    
    /**
     * cell is only assigned in the constructor and is returned by reference.
     */
    public final Vector3 getCell()
    {
        return cell;
    }
}
