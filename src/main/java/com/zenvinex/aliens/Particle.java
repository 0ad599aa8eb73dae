package com.zenvinex.aliens;

/**
 * One menu particle of a ParticleEmitter: its sprite kind, fan angle, fade and screen position.
 */
final class Particle
{
    short kind;
    boolean active;
    float age;
    float angle;
    float settledAngle;
    float alpha;
    float x;
    float y;
    float red;
    float green;
    float blue;
}
