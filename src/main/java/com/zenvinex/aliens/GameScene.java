/*
 * Runs the title screen: an animated 3D scene with a bobbing model, rain and scrolling credits,
 * plus a 2D overlay with the title, menu buttons, a message box and scroll lists. Each frame the
 * caller runs update, which returns the state to move to, then drawScene and drawOverlay; touches
 * arrive through onTouch. All three draw and touch methods do nothing until update has set
 * introPlayed on entering INTRO or GAMEOVER. Choosing a game sets introTimer to two seconds;
 * update counts it down into fade, which the credits, title and TransparentPassNode read, and
 * switches to START_GAME when it runs out.
 */
package com.zenvinex.aliens;

import android.view.MotionEvent;

import com.zenvinex.aliens.entity.SaveSlot;
import com.zenvinex.android.GLHelper;
import com.zenvinex.android.GameContext;
import com.zenvinex.mesh.Mesh;
import com.zenvinex.particles.impl.RainEmitter;
import com.zenvinex.text.TextLayout;
import com.zenvinex.geometry.MathUtil;
import com.zenvinex.geometry.Vector3;
import com.zenvinex.geometry.Vector4;
import com.zenvinex.graphics.Color;
import com.zenvinex.graphics.MeshBuilder;
import com.zenvinex.render.SceneRenderer;
import com.zenvinex.scene.node.Marker;
import com.zenvinex.scene.node.SceneNode;
import com.zenvinex.scene.node.ScrollingText;
import com.zenvinex.scene.node.SpriteBatchNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Title screen scene with credits and start menu.
 */
public final class GameScene
{
    /**
     * Holds the ship marker, model node, rain and credits, in that order; drawScene renders it
     * each frame.
     */
    private SceneRenderer scene = new SceneRenderer();
    /**
     * Reconfigured from scratch in every drawScene call from the current camera values.
     */
    private Marker shipModel = new Marker(new Vector4(0, 0, 0 ,0));
    
    /**
     * Camera yaw in degrees; drawScene wraps it with modulo once it exceeds 360, so 370 becomes
     * 10.
     */
    private float angle = 0;
    private float offsetX = 0;
    private float offsetY = 0;
    private float touchX = 0;
    private float touchY = 0;
    /**
     * Id of the pointer being followed; -1 after a release or an outside touch, and 0 before any
     * touch.
     */
    private int pointerId = 0;
    /**
     * Horizontal scale of the model: set to 2 when the intro starts, then eased down to 1 in
     * update.
     */
    private float zoom = 0;    
    /**
     * Seconds accumulated while the intro runs; drives the model's bobbing and sway.
     */
    private float time = 0;
    /**
     * Blends the camera and ship marker between the poses drawScene gives for 0 and 1.
     */
    private float phase = 0;
    
    /**
     * Seconds left in the closing fade; any value above zero starts the countdown in update.
     */
    float introTimer = 0;
    /**
     * Set once the intro has been set up; gates update, both draw methods and onTouch.
     */
    private boolean introPlayed = false;
    /**
     * Stays 1 while no countdown runs and falls from 1 towards 0 during it.
     */
    float fade = 0;
    
    private ParticleEmitter buttons = new ParticleEmitter(3 * MathUtil.PI / 4, 2.5f / 2);
    private MessageBox messageBox = new MessageBox();
        
    /**
     * State this scene asks for; update returns it instead of the passed state while the intro
     * runs.
     */
    private GameState state = GameState.INTRO;    
        
    /**
     * Open scroll lists, such as the save slot list; update drops each one once it reports closed.
     */
    ArrayList<ScrollList> lists = new ArrayList<ScrollList>();
        
    com.zenvinex.aliens.entity.GameState gameState;
    com.zenvinex.graphics.Mesh model;
    
    RainEmitter rain;
    private SpriteBatchNode rainNode;
    private ScrollingText credits;
    
    private SceneNode modelNode;
    
    /**
     * Adds the marker first, then builds the red model from the alien parts, wraps it in a
     * transparent-pass node and adds it with the rain and credits.
     */
    public GameScene(com.zenvinex.aliens.entity.GameState gameState)
    {
        this.gameState = gameState;
        this.scene.clear();
        this.scene.addNode(this.shipModel);
        if (model == null)
        {
            // Each part's triangles are appended with per-vertex colours by addFace.
            MeshBuilder builder = new MeshBuilder();
            
            // Build model
            addFace(builder, AlienModels.legRight);
            addFace(builder, AlienModels.armLower);
            addFace(builder, AlienModels.legLeft);
            addFace(builder, AlienModels.armUpper);
            
            addFace(builder, AlienModels.tailFin);
            addFace(builder, AlienModels.tailPlate);
            
            addFace(builder, AlienModels.gunBarrel);
            addFace(builder, AlienModels.gunMount);
            
            addFace(builder, AlienModels.shoulderPad);
            addFace(builder, AlienModels.torsoMirror);
            
            model = builder.build();
        }
        
        // Draws the model, pushed back along z as fade drops.
        modelNode = new TransparentPassNode(this);
        modelNode.setPrimaryColor(Palette.GREEN_SHADES[0], true);
        
        rain = new RainEmitter();
        rainNode = new SpriteBatchNode(rain);
            
        // Empty strings leave a blank line between credit blocks.
        credits = new ScrollingText(new String[] { "a game by", "nova|kite",
                                                   "design, idea", "code and graphics", "by", "john doe",
                                                   "", "music by", "jane roe",
                                                   "", "testing", "alex smith",
                                                   "", "launch management", "www.launchpartner.example",
                                                   "", "sound fx from", "freesound.org",
                                                   "", "enclosure", "copyright 2011 nova|kite", "all rights reserved"});
        
        scene.addNode(modelNode);
        scene.addNode(rainNode);
        scene.addNode(credits);
        
        // Places the credits 3 units up and 3 units back.
        credits.translate(0, 3, -3);
    }
            
    /**
     * Copies every triangle of the mesh into the builder, one vertex at a time, so the faces array
     * must hold whole triples of indices into the vertex array.
     */
    private static void addFace(MeshBuilder builder, Mesh mesh)
    {
        short[] faces = mesh.getFaces();
        float[] vertices = mesh.getVertices();

        builder.addGroup(4);
        
        // The inner loop advances i by three, one per corner of the triangle.
        for (int i = 0; i < faces.length;) 
        {
            for (int j = 0; j < 3; ++j)
            {
                int idx = faces[i++];
                // Position is read at stride times the index; with stride 3, index 5 reads entries
                // 15 to 17.
                float x = vertices[mesh.getStride() * idx + 0];
                float y = vertices[mesh.getStride() * idx + 1];
                float z = vertices[mesh.getStride() * idx + 2];
                
                Color color;
                // Vertices with z above 0.001 get the lighter-indexed shade; those at or behind
                // zero get the other, so z 0.5 takes RED_SHADES[2].
                if (z > 0.001f)
                    color = Palette.RED_SHADES[2];
                else
                    color = Palette.RED_SHADES[1];                        
                builder.setColor(color.getRed(),
                                 color.getGreen(),
                                 color.getBlue(),
                                 color.getAlpha());
                builder.addVertex(x, y, z);
            }
        }        
    }
    
    /**
     * Centres the button emitter from the screen size; on 800 by 480 it sits at x 320 and y 424.
     */
    final void initButtons(GameContext context)
    {
        buttons.emitAt(context.getWidth() / 2.5f, (context.getHeight() + 50) / 1.25f);
        buttons.spawnParticle((short)87, 2);
        buttons.spawnParticle((short)17, 1);
        buttons.spawnParticle((short)15, 0);
    }
    
    /**
     * After a save is chosen: the buttons go and the same two-second fade as a new game starts.
     */
    final void removeAllButtons()
    {
        this.buttons.stopAll();
        this.introTimer = 2.0f;
    }
    
    /**
     * Advances timers, animation and lists by the frame time and returns the state the game should
     * switch to.
     */
    public final GameState update(GameContext context, GameState state)
    {
        float dt = context.elapsedSeconds();
        GameState result = state;
        
        if (introTimer > 0)
        {
            // Taken before the decrement, so the first fading frame shows 1 and introTimer 1.5
            // gives 0.75.
            fade = introTimer / 2.0f;
            introTimer -= dt;    
            
            // The START_GAME result falls into the default branch below, which clears introPlayed,
            // so the animation is skipped and START_GAME is returned.
            if (introTimer <= 0)
                result = this.state = GameState.START_GAME;
        }
        else
        {
            fade = 1.0f;
        }
        
        switch (result)
        {
            case INTRO:
            case GAMEOVER:
               // Runs once per entry into INTRO or GAMEOVER: restarts rain, credits, music and
               // buttons, and zooms the model in from 2.
               if (!introPlayed)
               {
                   this.state = GameState.INTRO;
                   this.introPlayed = true;
                   this.introTimer = 0;
                   this.zoom = 2.0f;
                   this.rain.startEmitting();
                   this.credits.reset();
                   context.getSound().playMusic(R.raw.dawn_of_a_new_age);
                   initButtons(context);
               }
               
               break;
            default:
                // Clearing the flag makes the next INTRO or GAMEOVER run the setup again.
                this.introPlayed = false;
                break;
        }
        
        if (this.introPlayed)
        {
            this.time += dt;
            
            // The model bobs between y 3.75 and 4.25.
            this.modelNode.setTranslation(0, 4 + 0.25f * MathUtil.sin(time / 2), -2);
            this.modelNode.setRotationZ(MathUtil.cos(time / 3) * 0.1f);
            this.modelNode.scaleX(zoom);
            
            // Shrinks by 30 percent per second of frame time: at dt 0.1, zoom 2 becomes 1.94; the
            // next line clamps any undershoot to 1.
            if (zoom > 1) this.zoom = zoom * (1 - 0.3f * dt);   
            if (zoom < 1) this.zoom = 1;
            
            // Credits fade with the title, peaking at 0.8 when fade is 1.
            float scale = 0.8f * fade;
            this.credits.setPrimaryColor(new Color(scale, scale, scale, scale), true);
                    
            // Every access to the lists in this class locks the list, because update, onTouch and
            // drawOverlay all iterate it.
            synchronized(lists)
            {
                Iterator it = this.lists.iterator();
                while (it.hasNext())
                {
                    ScrollList next = (ScrollList)it.next();
                    next.update(dt);
                    if (next.isClosed()) it.remove();
                }
            }            
            
            this.rainNode.rotateZ(0.1f * dt);
            this.buttons.update(dt);
            this.messageBox.update(context);
            this.scene.update(dt);
            
            // The scene's own state wins over the passed one while the intro is shown.
            result = this.state;
        }
        
        return result;
    }
    
    /**
     * Sets the camera from angle, offsets and phase, lays out the ship marker to match and renders
     * the scene; does nothing before the intro setup.
     */
    public final void drawScene(GameContext context)
    {
        if (introPlayed)
        {
            // Update view
            if (angle > 360)
                angle %= 360;

            // Resized every frame so the projection follows the current surface size.
            scene.resize(context.getWidth(), context.getHeight());
            // At phase 0 this gives tilt -30, distance -8 and height 4.5; at phase 1 it gives
            // -15, -12 and 5.5.
            float rotX = -30 + phase * 15;
            float rotY = angle;
            float posZ = -(8 + phase * 4);
            float posY = 4.5f + phase;
            this.scene.setCamera(offsetX, offsetY, posZ, posY, rotY, rotX);

            this.shipModel.layer = 3;
            this.shipModel.flags |= 94;
            this.shipModel.flags &= ~1;
            // Phase 0 gives scale 135 and phase 1 gives 90.
            this.shipModel.scale = 90 + 45 * (1 - phase);
            this.shipModel.color = -522133249;
            // Z velocity runs from -8 at phase 0 to -6 at phase 1.
            this.shipModel.velocity = new Vector3(0, 0, -(6 + 2 * (1 - phase)));

            // The transform is rebuilt every frame, so the steps below never accumulate.
            shipModel.clearTransform();
            // Moves the marker down 1.9 times the camera height, so height 4.5 gives -8.55.
            shipModel.translate(0, -1.9f * posY, 0);
            // Degrees to radians: rotX -30 gives 48 degrees, about 0.84 rad.
            shipModel.rotateX(-1.6f * rotX * MathUtil.TWO_PI / 360);
            // Yaw is turned from degrees to radians and negated to counter the camera.
            shipModel.rotateZ(-angle * MathUtil.TWO_PI / 360);
            // Undoes the camera offsets so the marker stays fixed relative to the view.
            shipModel.translate(-offsetX, -offsetY, -posZ);

            scene.renderFrame();
        }
    }
    
    /**
     * Follows one pointer, acts on buttons and dialog choices when that pointer lifts, then passes
     * the event to every scroll list.
     */
    public final void onTouch(GameContext context, MotionEvent event, Object target)
    {
        if (introPlayed)
        {
            // Without a given target, the last item the context reports as touched is used.
            if (target == null)
            {
                ArrayList hits = context.findTouched(event);
                if (hits.size() > 0)
                    target = hits.get(hits.size() - 1);
            }

            int index;
            // Finds the followed pointer among the first two pointers of the event; index stays -1
            // if neither matches.
            int pid = event.getPointerId(0);
            if (pid == pointerId)
                index = 0;
            else if (event.getPointerCount() > 1 && event.getPointerId(1) == pointerId)
                index = 1;
            else
                index = -1;

            if (index >= 0)
            {
                touchX = event.getX(index);
                touchY = event.getY(index);
            }

            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                {
                    // A press by a pointer not yet followed starts following pointer 0 and records
                    // its position.
                    if (index == -1)
                    {
                        touchX = event.getX(0);
                        touchY = event.getY(0);
                        pointerId = event.getPointerId(0);
                    }
                    break;
                }

                case MotionEvent.ACTION_UP:
                {
                    // Only the release of the followed pointer triggers a choice.
                    if (index != -1)
                    {
                        if (target != null)
                        {
                            if (target instanceof Short)
                            {
                                switch ((Short)target)
                                {
                                    // Starts level 1, hides the buttons, stops the rain and begins
                                    // the two-second fade that leads to START_GAME.
                                    case 17:
                                    {
                                        context.getSound().play(R.raw.click);
                                        gameState.startLevel(1);
                                        this.buttons.stopAll();
                                        this.rain.stopEmitting();
                                        this.introTimer = 2.0f;
                                        break;
                                    }
                                    // Hides the buttons and opens a question offering the recent
                                    // save or a selected one.
                                    case 15:
                                        context.getSound().play(R.raw.click);
                                        this.buttons.stopAll();
                                        this.messageBox.show(SpriteTable.charToFrame['?'], R.array.q_recent_or_selected, 
                                                                                     new int[] { R.string.opt_do_recent,
                                                                                                 R.string.opt_do_selected });
                                        break;                               
                                }
                            }

                            // Integer targets are dialog option string ids, accepted only while the
                            // message box is both showing and active.
                            if (this.messageBox.isShowing() && this.messageBox.isActive())
                            {
                                if (target instanceof Integer)
                                {
                                    context.getSound().play(R.raw.click);
                                    this.messageBox.hide();

                                    if (target instanceof Integer)
                                    {
                                        switch ((Integer)target)
                                        {
                                            // Opens a list of saves, passing one more than the
                                            // highest saved level: slots at levels 2 and 5 give 6,
                                            // and no saves give 1.
                                            case R.string.opt_do_selected:
                                            {
                                                Collection files = com.zenvinex.aliens.entity.GameState.listSaves(context);
                                                int max = 0;
                                                Iterator slots = files.iterator();
                                                while (slots.hasNext())
                                                {
                                                    SaveSlot next = (SaveSlot)slots.next();
                                                    if (next.level > max)
                                                        max = next.level;
                                                }
                                                max++;

                                                // Locked because update and drawOverlay walk the
                                                // same list.
                                                synchronized(this.lists)
                                                {
                                                    this.lists.add(new SaveSlotGroupItem(this, max, context.getWidth(), context, files));
                                                    break;
                                                }
                                            }

                                            case R.string.opt_do_recent:
                                                // Loads the save named RECENT, then fades out into
                                                // START_GAME like a new game.
                                                gameState.loadFromFile(context, "RECENT");
                                                this.rain.stopEmitting();
                                                this.introTimer = 2.0f;
                                                break;                                    
                                        }
                                    }
                                }                        
                            }
                        }

                        // Clears tracking so the next press starts a new pointer.
                        pointerId = -1;
                    }

                    break;
                }
                case MotionEvent.ACTION_OUTSIDE:
                {
                    pointerId = -1;
                    break;
                }
            }

            // Every scroll list still receives the event after the handling above. A choice may
            // add the next list, so the lists are walked from a copy.
            synchronized(this.lists)
            {
                Iterator it = new ArrayList(this.lists).iterator();
                while (it.hasNext())
                {
                    ScrollList next = (ScrollList)it.next();
                    next.onTouch(event, target);
                }
            }
        }
    }
    
    /**
     * Draws the 2D layer: the fading title, the open scroll lists, the buttons and the message box
     * on top.
     */
    public final void drawOverlay(GameContext context, com.zenvinex.android.SceneRenderer scene)
    {
        if (introPlayed)
        {
            // Font and text batch are handed to the sprite and text classes on every call before
            // anything is drawn.
            scene.setFont(TextLayout.findByName("Font"));
            SpriteBatchNode.setRenderer(scene.getTextBatch());
            ScrollingText.setResources(scene.getFont(), scene.getTextBatch());

            GLHelper.pushMatrix();
            GLHelper.setColor(fade * Palette.ORANGE.getRed(), fade * Palette.ORANGE.getGreen(), fade * Palette.ORANGE.getBlue(), 1);
            // Equals 2 minus fade, so the title is normal width at fade 1 and 1.5 times wider at
            // fade 0.5.
            float scale = 1.0f - fade + 1;
            // Measured at the same scale so the widened title stays centred.
            float width = scene.getFont().measureWidth("- project enclosure -") * scale;
            float xpos = (context.getWidth() - width) / 2;
            GLHelper.translate(xpos, 145, 0);
            GLHelper.scale(scale, 0.5f, 1);
            scene.drawString("- project enclosure -");

            GLHelper.popMatrix();

            synchronized(this.lists)
            {
                Iterator it = this.lists.iterator();
                while (it.hasNext())
                {
                    ScrollList next = (ScrollList)it.next();
                    // Each list is drawn with its top set one item height plus 5 pixels above the
                    // bottom edge.
                    next.draw(context, scene, context.getHeight() - next.getItemHeight() - 5);
                }
            }

            // Drawn after the title and lists, so buttons and the message box cover them.
            this.buttons.render(context, scene);
            this.messageBox.render(context, scene);
        }    
    }
}
