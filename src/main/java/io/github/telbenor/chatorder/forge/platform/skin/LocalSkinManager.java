/*
 * Resolves customer skin names either to PNG files in the game config's chatorder/skins folder or
 * to textures bundled under the chatorder namespace, and turns them into registered client
 * textures. resolve checks a plain name and reports the name and arm model. textureForAccount
 * takes a "chatorder:"-prefixed account string, prefers a matching file, and falls back to the
 * bundled resource. Textures loaded from files are shared through a static cache keyed by path.
 */
package io.github.telbenor.chatorder.forge.platform.skin;

import com.mojang.blaze3d.platform.NativeImage;

import io.github.telbenor.chatorder.core.SkinResourceName;
import io.github.telbenor.chatorder.core.api.LocalSkinResolver;
import io.github.telbenor.chatorder.core.model.LocalSkin;
import io.github.telbenor.chatorder.core.model.SkinModel;
import io.github.telbenor.chatorder.forge.ChatOrderForge;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.loading.FMLPaths;

/** Loads optional PNG customer skins from config/chatorder/skins. */
public final class LocalSkinManager {
    private static final String SKIN_ACCOUNT_PREFIX = "chatorder:";
    /**
     * Allows 1 to 64 letters, digits, underscores or hyphens, so names with dots or path
     * separators are rejected before any lookup.
     */
    private static final Pattern SAFE_NAME = Pattern.compile("[\\p{L}\\p{N}_-]{1,64}");
    private static final Path SKIN_DIRECTORY = FMLPaths.CONFIGDIR.get().resolve("chatorder").resolve("skins");
    /**
     * A concurrent map, so callers on different threads can read and fill the shared cache.
     */
    private static final Map<Path, ResourceLocation> TEXTURE_CACHE = new ConcurrentHashMap<>();
    public static final LocalSkinResolver RESOLVER = LocalSkinManager::resolve;

    private LocalSkinManager() {
    }

    /**
     * Returns empty for a null or invalid name, or when neither a file nor a bundled texture
     * exists. A file match wins. The bundled fallback picks SLIM only when the requested name
     * itself ends in lowercase "_slim".
     */
    public static Optional<LocalSkin> resolve(String requestedName) {
        if (requestedName == null || !SAFE_NAME.matcher(requestedName).matches()) {
            return Optional.empty();
        }
        Optional<SkinFile> file = findSkinFile(requestedName);
        if (file.isPresent()) {
            return file.map(value -> new LocalSkin(value.name(), value.model()));
        }
        return bundledTexture(requestedName)
            .map(ignored -> new LocalSkin(requestedName, requestedName.endsWith("_slim") ? SkinModel.SLIM : SkinModel.WIDE));
    }

    public static ResourceLocation textureForAccount(String skinAccount) {
        String name = nameFromAccount(skinAccount);
        if (name == null) {
            return null;
        }
        Optional<SkinFile> skinFile = findSkinFile(name);
        if (skinFile.isPresent()) {
            return loadTexture(skinFile.orElseThrow());
        }
        return bundledTexture(name).orElse(null);
    }

    public static boolean isLocalSkinAccount(String skinAccount) {
        return nameFromAccount(skinAccount) != null;
    }

    /**
     * Creates the folder on every scan, then returns the first PNG whose base name equals the
     * request ignoring case. For example, "Alex_SLIM.png" answers "alex_slim" with name
     * "Alex_SLIM" and model SLIM. Any IOException is logged and treated as no file.
     */
    private static Optional<SkinFile> findSkinFile(String requestedName) {
        try {
            Files.createDirectories(SKIN_DIRECTORY);
            try (DirectoryStream<Path> stream = Files.newDirectoryStream(SKIN_DIRECTORY, "*.png")) {
                for (Path file : stream) {
                    String filename = file.getFileName().toString();
                    // The "*.png" glob ensures the name ends in four suffix characters, which are
                    // removed here.
                    String baseName = filename.substring(0, filename.length() - 4);
                    if (!baseName.equalsIgnoreCase(requestedName)) {
                        continue;
                    }
                    SkinModel model = baseName.toLowerCase(Locale.ROOT).endsWith("_slim")
                        ? SkinModel.SLIM
                        : SkinModel.WIDE;
                    return Optional.of(new SkinFile(baseName, model, file.toAbsolutePath().normalize()));
                }
            }
        } catch (IOException error) {
            ChatOrderForge.LOGGER.warn("扫描本地顾客皮肤目录失败：{}", SKIN_DIRECTORY, error);
        }
        return Optional.empty();
    }

    private static ResourceLocation loadTexture(SkinFile skin) {
        // A cache hit skips reading the file. Failed loads return null without being cached, so
        // the next call tries again.
        ResourceLocation cached = TEXTURE_CACHE.get(skin.path());
        if (cached != null) {
            return cached;
        }

        try (InputStream stream = Files.newInputStream(skin.path())) {
            NativeImage image = NativeImage.m_85058_(stream);
            if (image.m_84982_() != 64 || image.m_85084_() != 64) {
                // The image is closed on each rejection path because nothing else takes it over.
                image.close();
                ChatOrderForge.LOGGER.warn("忽略尺寸不是 64x64 的本地顾客皮肤：{}", skin.path());
                return null;
            }
            Minecraft client = Minecraft.m_91087_();
            if (client == null) {
                image.close();
                return null;
            }
            // The key is the unsigned hex hash of the lowercased path, so a hash of -1 gives
            // "chatorder_local_skin/ffffffff".
            String dynamicName = "chatorder_local_skin/"
                + Integer.toUnsignedString(skin.path().toString().toLowerCase(Locale.ROOT).hashCode(), 16);
            ResourceLocation texture = client.m_91097_().m_118490_(dynamicName, new DynamicTexture(image));
            TEXTURE_CACHE.put(skin.path(), texture);
            return texture;
        } catch (IOException error) {
            ChatOrderForge.LOGGER.warn("加载本地顾客皮肤失败：{}", skin.path(), error);
            return null;
        }
    }

    private static Optional<ResourceLocation> bundledTexture(String name) {
        ResourceLocation id = new ResourceLocation(
            "chatorder",
            "textures/entity/customer_skins/" + SkinResourceName.fromDisplayName(name) + ".png"
        );
        // Without a client instance the resource cannot be checked, so the result is empty.
        Minecraft client = Minecraft.m_91087_();
        return client != null && client.m_91098_().m_213713_(id).isPresent()
            ? Optional.of(id)
            : Optional.empty();
    }

    /**
     * For example, "chatorder:Alex" gives "Alex". A bare "chatorder:" leaves an empty name, which
     * fails SAFE_NAME and gives null.
     */
    private static String nameFromAccount(String skinAccount) {
        if (skinAccount == null || !skinAccount.startsWith(SKIN_ACCOUNT_PREFIX)) {
            return null;
        }
        String name = skinAccount.substring(SKIN_ACCOUNT_PREFIX.length());
        return SAFE_NAME.matcher(name).matches() ? name : null;
    }

    private record SkinFile(String name, SkinModel model, Path path) {
    }
}
