/*
 * The start command: runs the game on the Robolectric host (see Host) and plays a script of touch
 * events given as -Dscript=FILE. Script lines:
 *   wait S                   run frames for S seconds
 *   tap X Y                  finger down, one frame, finger up
 *   down X Y | move X Y | up X Y
 *   down2 X Y X2 Y2 | move2 X Y X2 Y2 | up2 X Y X2 Y2   a second finger down, both moving, up
 *   targets                  print the touch targets of the last frame
 *   cell X Y                 print where board cell (X, Y) is on the screen
 *   state                    print the phase, credits, gold, doors, walls and turrets
 *   # ...                    a comment
 * It prints the app's log, and at the end the files the app saved. Surefire runs it only when
 * asked for by name: mvn -B -ntp test -Dtest=Start -Dscript=FILE
 */
package com.zenvinex.host;

import android.graphics.PointF;
import android.os.Environment;
import android.view.MotionEvent;

import com.zenvinex.aliens.entity.Defense;
import com.zenvinex.log.GameLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public final class Start {

    private Host host;

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        GameLog.debugEnabled = true;
        host = new Host();
        host.runUntilGameView(30);
        System.out.println("host: the splash handed over to the game view");
        String script = System.getProperty("script");
        if (script != null) {
            for (String line : Files.readAllLines(Paths.get(script))) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line);
                command(line.split("\\s+"));
            }
        }
        host.run(0.5);
        System.out.println("host: log:\n" + Host.field(null, GameLog.class, "buffer"));
        System.out.println("host: saved files: " + String.join(" ", host.activity.fileList()));
        list(Environment.getExternalStorageDirectory());
    }

    private void command(String[] c) throws Exception {
        float[] xy = new float[c.length - 1];
        for (int i = 1; i < c.length; i++) {
            xy[i - 1] = Float.parseFloat(c[i]);
        }
        switch (c[0]) {
        case "wait":
            host.run(xy[0]);
            return;
        case "tap":
            host.tap(xy[0], xy[1]);
            return;
        case "down":
            host.touch(MotionEvent.ACTION_DOWN, xy);
            break;
        case "move":
        case "move2":
            host.touch(MotionEvent.ACTION_MOVE, xy);
            break;
        case "up":
            host.touch(MotionEvent.ACTION_UP, xy);
            break;
        case "down2":
            host.touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), xy);
            break;
        case "up2":
            host.touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), xy);
            break;
        case "targets":
            Map<PointF, Object> targets = host.targets();
            synchronized (targets) {
                for (Map.Entry<PointF, Object> entry : targets.entrySet()) {
                    System.out.printf("host: target %s at %.0f %.0f%n", entry.getValue(), entry.getKey().x, entry.getKey().y);
                }
            }
            return;
        case "cell":
            PointF at = host.cell(xy[0], xy[1]);
            System.out.printf("host: cell %.0f %.0f at %.0f %.0f%n", xy[0], xy[1], at.x, at.y);
            return;
        case "state":
            state();
            return;
        default:
            throw new IllegalArgumentException("unknown script command " + c[0]);
        }
        host.run(0.05);
    }

    private void state() throws Exception {
        Object game = host.game();
        com.zenvinex.aliens.entity.GameState model = (com.zenvinex.aliens.entity.GameState) Host.field(game, "model");
        StringBuilder turrets = new StringBuilder();
        for (Object defense : model.getDefensesIterable()) {
            Defense d = (Defense) defense;
            turrets.append(' ').append(d.getKey()).append('@').append((int) d.getPosX()).append(',')
                    .append((int) d.getPosY()).append(" level ").append(d.getLevel());
        }
        System.out.println("host: state " + Host.field(game, "state") + ", contract " + model.getStage() + " day "
                + model.getWave() + ", credits " + model.getCredits() + ", gold " + model.getGold() + ", doors "
                + model.getDoors() + ", walls " + model.getBoard().getWalls().size() + ", turrets:" + turrets);
        Object screen = Host.field(game, "game");
        if (screen != null && Host.field(screen, "currentState") != null) {
            com.zenvinex.aliens.AlienScreenHandler shown = (com.zenvinex.aliens.AlienScreenHandler) Host.field(screen, "currentState");
            Map<?, ?> aliens = (Map<?, ?>) Host.field(Host.field(screen, "nightState"), "aliens");
            System.out.println("host: hud " + shown.getTitle(model) + " " + String.join(" ", shown.getCounters(model))
                    + ", aliens " + (aliens == null ? 0 : aliens.size()));
        }
    }

    private static void list(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    list(file);
                } else {
                    System.out.println("host: external file " + file);
                }
            }
        }
    }
}
