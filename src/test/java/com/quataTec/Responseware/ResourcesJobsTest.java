/*
 * Checks that the layout resources and the compiled code agree on view ids. First it inflates
 * every layout file and records the views by id. Then it scans the compiled classes with ASM for
 * layout constants and findViewById calls. Finally it reports each id a class looks up that none
 * of its layouts provides as the cast type. The inflation map, keyed by layout resource id, serves
 * both to recognise which constants in the bytecode are layouts and for the final membership test.
 * Nested classes are counted under their top-level class. The test passes only when the list of
 * misses is empty; each miss is printed as class, id name and type.
 */
package com.quataTec.Responseware;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quataTec.Responseware.activity.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TypeInsnNode;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
public class ResourcesJobsTest extends StubServerTest {

    /** A bare app activity to inflate layouts in. */
    public static class Host extends BaseActivity {
    }

    /**
     * Maps each constant of an R class to its field name, so an id number read from bytecode can
     * be printed and then looked up again by name. If two fields share a value, only one of the
     * names is kept.
     */
    private static Map<Object, String> names(Class<?> rClass) throws IllegalAccessException {
        Map<Object, String> names = new HashMap<>();
        for (Field f : rClass.getFields()) {
            names.put(f.getInt(null), f.getName());
        }
        return names;
    }

    /**
     * Moves to the next or previous real instruction, skipping labels, line numbers and frames,
     * which ASM marks with a negative opcode. Returns null past either end of the list. Around
     * findViewById, this finds the ldc that pushes the id before the call and any checkcast right
     * after it.
     */
    private static AbstractInsnNode step(AbstractInsnNode insn, boolean forward) {
        do {
            insn = forward ? insn.getNext() : insn.getPrevious();
        } while (insn != null && insn.getOpcode() < 0);
        return insn;
    }

    /**
     * Collects every view that has an id, depth first. The same id can occur more than once in one
     * layout, so each id keeps a list of views.
     */
    private static void collect(View view, Map<Integer, List<View>> byId) {
        if (view.getId() != View.NO_ID) byId.computeIfAbsent(view.getId(), k -> new ArrayList<>()).add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), byId);
        }
    }

    /**
     * Inflates every layout of res/layout in an app activity with Theme.Main (the theme of each
     * activity that shows a layout). Then reads the compiled app: per top-level class, the layouts it
     * names and each findViewById with the class javac casts the result to. Each looked-up id must be
     * in the class's layouts (or in those no class names: includes, menu action views) as that class.
     */
    @Test
    public void everyLayoutInflatesWithTheViewsTheCodeLooksUp() throws Exception {
        Map<Integer, Map<Integer, List<View>>> inflated = new HashMap<>();
        try (Stream<Path> files = Files.list(Paths.get("src/main/res/layout"))) {
            for (Path file : (Iterable<Path>) files::iterator) {
                // A fresh activity for each layout, with the theme set before create so that theme
                // attributes used in the layouts resolve.
                ActivityController<Host> controller = Robolectric.buildActivity(Host.class);
                controller.get().setTheme(R.style.Theme_Main);
                Host activity = controller.create().get();
                // The resource field name is the file name without ".xml"; for example,
                // activity_main.xml gives R.layout.activity_main.
                int layout = R.layout.class.getField(file.getFileName().toString().replace(".xml", "")).getInt(null);
                Map<Integer, List<View>> byId = new HashMap<>();
                // Inflates with a throwaway FrameLayout as parent and attaches to it, so the view
                // returned, and where collection starts, is that parent.
                collect(LayoutInflater.from(activity).inflate(layout, new FrameLayout(activity), true), byId);
                inflated.put(layout, byId);
            }
        }
        Map<Object, String> ids = names(R.id.class);
        Map<String, Set<Integer>> used = new TreeMap<>();
        Map<String, Set<String>> lookups = new TreeMap<>();
        // Reads the compiled classes from the build output directory, so the app must have been
        // compiled before this test runs.
        try (Stream<Path> files = Files.walk(Paths.get("target/classes/com/quataTec/Responseware"))) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                ClassNode node = new ClassNode();
                new ClassReader(Files.readAllBytes(file)).accept(node, 0);
                // A name such as Outer$Inner counts toward Outer.
                String top = node.name.split("\\$")[0];
                for (MethodNode method : node.methods) {
                    for (AbstractInsnNode insn : method.instructions) {
                        // Any int constant equal to a layout id counts as the class naming that
                        // layout, whatever the constant is used for.
                        if (insn instanceof LdcInsnNode && inflated.containsKey(((LdcInsnNode) insn).cst)) {
                            used.computeIfAbsent(top, k -> new TreeSet<>()).add((Integer) ((LdcInsnNode) insn).cst);
                        } else if (insn instanceof MethodInsnNode && ((MethodInsnNode) insn).name.equals("findViewById")
                                && step(insn, false) instanceof LdcInsnNode) {
                            // Only ids loaded by an ldc right before the call are checked. A
                            // checkcast right after the call gives the expected type; without one,
                            // the view only has to be a View.
                            AbstractInsnNode next = step(insn, true);
                            String cast = next.getOpcode() == Opcodes.CHECKCAST ? ((TypeInsnNode) next).desc : "android/view/View";
                            lookups.computeIfAbsent(top, k -> new TreeSet<>())
                                    .add(ids.get(((LdcInsnNode) step(insn, false)).cst) + " " + cast.replace('/', '.'));
                        }
                    }
                }
            }
        }
        // Layouts that no class names, such as includes and menu action views, are searched for
        // every class.
        Set<Integer> unnamed = new HashSet<>(inflated.keySet());
        used.values().forEach(unnamed::removeAll);
        List<String> missing = new ArrayList<>();
        for (Map.Entry<String, Set<String>> e : lookups.entrySet()) {
            // A class that looks up ids but names no layout is checked against all layouts.
            Set<Integer> own = new HashSet<>(used.getOrDefault(e.getKey(), inflated.keySet()));
            own.addAll(unnamed);
            for (String lookup : e.getValue()) {
                String[] parts = lookup.split(" ");
                Class<?> cast = Class.forName(parts[1]);
                int id = R.id.class.getField(parts[0]).getInt(null);
                // A lookup passes if any view with that id in the class's layouts is an instance
                // of the cast type. For example, a cast to TextView is met by an AppCompatTextView
                // but not by a plain View.
                if (own.stream().flatMap(l -> inflated.get(l).getOrDefault(id, List.of()).stream()).noneMatch(cast::isInstance)) {
                    missing.add(e.getKey() + ": " + lookup);
                }
            }
        }
        assertEquals(List.of(), missing);
    }
}
