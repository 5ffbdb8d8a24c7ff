// Stand-in for the loader's Mixin runtime (the game and its loaders are not served, and nothing weaves bytecode
// here). It reads a mixin config from the classpath, loads the listed mixin classes and keeps their
// @ModifyVariable(at = @At("STORE")) handlers; a stand-in marks each store point by calling store(). @Inject
// handlers are not woven: no renderer runs.
package launcher;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

public final class MixinRuntime {
    private static final List<Handler> HANDLERS = new CopyOnWriteArrayList<>();

    private MixinRuntime() {}

    /** Applies the "mixins" and "client" lists of a config: in single player both sides run in this JVM. */
    public static void applyConfig(String resource) throws IOException, ReflectiveOperationException {
        ClassLoader loader = MixinRuntime.class.getClassLoader();
        JsonObject config;
        try (InputStream in = loader.getResourceAsStream(resource)) {
            if (in == null) throw new IOException("No mixin config " + resource);
            config = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        String mixinPackage = config.get("package").getAsString();
        for (String side : List.of("mixins", "client")) {
            if (!config.has(side)) continue;
            for (JsonElement name : config.getAsJsonArray(side)) {
                Class<?> mixin = Class.forName(mixinPackage + "." + name.getAsString(), true, loader);
                for (Class<?> target : targets(mixin, loader)) {
                    for (Method method : mixin.getDeclaredMethods()) {
                        ModifyVariable modify = method.getAnnotation(ModifyVariable.class);
                        if (modify == null || !modify.at().value().equals("STORE")) continue;
                        method.setAccessible(true);
                        for (String targetMethod : modify.method()) {
                            HANDLERS.add(new Handler(target, targetMethod, modify.ordinal(), method));
                        }
                    }
                }
            }
        }
    }

    /**
     * A store point: the value about to be stored in the ordinal-th local of its type in the owner's method
     * (name and descriptor). Each matching handler gets the value and, as far as its parameters ask, the method's
     * arguments, and returns the value to store.
     */
    @SuppressWarnings("unchecked")
    public static <T> T store(Class<?> owner, String method, Class<T> type, int ordinal, T value, Object... args) {
        for (Handler handler : HANDLERS) {
            if (!handler.matches(owner, method, type, ordinal)) continue;
            Object[] parameters = new Object[handler.method().getParameterCount()];
            parameters[0] = value;
            System.arraycopy(args, 0, parameters, 1, parameters.length - 1);
            try {
                value = (T) handler.method().invoke(null, parameters);
            } catch (ReflectiveOperationException error) {
                throw new IllegalStateException("Mixin handler " + handler.method() + " failed", error);
            }
        }
        return value;
    }

    /** @Mixin is kept in the class file only, so its targets are read from the bytecode. */
    private static List<Class<?>> targets(Class<?> mixin, ClassLoader loader) throws IOException, ClassNotFoundException {
        ClassNode node = new ClassNode();
        try (InputStream in = loader.getResourceAsStream(mixin.getName().replace('.', '/') + ".class")) {
            new ClassReader(in).accept(node, ClassReader.SKIP_CODE);
        }
        List<Class<?>> targets = new ArrayList<>();
        for (AnnotationNode annotation : node.invisibleAnnotations == null ? List.<AnnotationNode>of() : node.invisibleAnnotations) {
            if (!annotation.desc.equals(Type.getDescriptor(Mixin.class))) continue;
            for (int index = 0; index < annotation.values.size(); index += 2) {
                if (!annotation.values.get(index).equals("value")) continue;
                for (Object target : (List<?>) annotation.values.get(index + 1)) {
                    targets.add(Class.forName(((Type) target).getClassName(), false, loader));
                }
            }
        }
        return targets;
    }

    private record Handler(Class<?> target, String targetMethod, int ordinal, Method method) {
        boolean matches(Class<?> owner, String storeMethod, Class<?> type, int storeOrdinal) {
            // A target named without a descriptor matches every overload of that name; ordinal -1 matches any.
            boolean methodMatches = targetMethod.contains("(") ? targetMethod.equals(storeMethod)
                    : storeMethod.startsWith(targetMethod + "(");
            return target == owner && methodMatches && method.getReturnType() == type
                    && (ordinal == -1 || ordinal == storeOrdinal);
        }
    }
}
