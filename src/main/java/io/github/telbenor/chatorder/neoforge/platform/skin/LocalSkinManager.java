/*
 * Maps customer skin names to textures on the client, looking first for a 64x64 PNG in
 * config/chatorder/skins and then for a bundled texture under the chatorder resource namespace.
 * resolve checks a requested name and reports its model, while textureForAccount takes a
 * "chatorder:"-prefixed account string and returns a texture location. Both go through
 * findSkinFile first and fall back to bundledTexture. loadTexture registers each local file once
 * as a dynamic texture and keeps the result in TEXTURE_CACHE, keyed by the file's path.
 */
package io.github.telbenor.chatorder.neoforge.platform.skin;

import com.mojang.blaze3d.platform.NativeImage;

import io.github.telbenor.chatorder.core.SkinResourceName;
import io.github.telbenor.chatorder.core.api.LocalSkinResolver;
import io.github.telbenor.chatorder.core.model.LocalSkin;
import io.github.telbenor.chatorder.core.model.SkinModel;
import io.github.telbenor.chatorder.neoforge.ChatOrderNeoForge;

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
import net.neoforged.fml.loading.FMLPaths;

/** 仅在客户端扫描并加载 config/chatorder/skins 中的 64x64 顾客皮肤。 */
public final class LocalSkinManager {
    private static final String SKIN_ACCOUNT_PREFIX = "chatorder:";
    /**
     * Allows 1 to 64 Unicode letters, digits, underscores or hyphens, so a name can never hold a
     * dot or path separator.
     */
    private static final Pattern SAFE_NAME = Pattern.compile("[\\p{L}\\p{N}_-]{1,64}");
    private static final Path SKIN_DIRECTORY = FMLPaths.CONFIGDIR.get().resolve("chatorder").resolve("skins");
    /**
     * Nothing here removes entries, so a file keeps the texture from its first successful load.
     */
    private static final Map<Path, ResourceLocation> TEXTURE_CACHE = new ConcurrentHashMap<>();
    public static final LocalSkinResolver RESOLVER = LocalSkinManager::resolve;

    private LocalSkinManager() {}

    /**
     * A local file wins over a bundled texture. The local model test ignores case, but the bundled
     * one does not: "Alex_SLIM" gives SLIM from a file and WIDE from resources.
     */
    public static Optional<LocalSkin> resolve(String requestedName) {
        if (requestedName == null || !SAFE_NAME.matcher(requestedName).matches()) return Optional.empty();
        Optional<SkinFile> file = findSkinFile(requestedName);
        if (file.isPresent()) {
            // The reported name uses the file's own casing, not the caller's.
            return file.map(value -> new LocalSkin(value.name(), value.model()));
        }
        return bundledTexture(requestedName).map(ignored -> new LocalSkin(
                requestedName,
                requestedName.endsWith("_slim") ? SkinModel.SLIM : SkinModel.WIDE));
    }

    /**
     * Returns null for a missing prefix, an invalid name or no skin. If a matching local file
     * fails to load, this also returns null and does not fall back to the bundled texture.
     */
    public static ResourceLocation textureForAccount(String skinAccount) {
        String name = nameFromAccount(skinAccount);
        if (name == null) return null;
        Optional<SkinFile> skinFile = findSkinFile(name);
        if (skinFile.isPresent()) return loadTexture(skinFile.orElseThrow());
        return bundledTexture(name).orElse(null);
    }

    public static boolean isLocalSkinAccount(String skinAccount) {
        return nameFromAccount(skinAccount) != null;
    }

    private static Optional<SkinFile> findSkinFile(String requestedName) {
        try {
            // Creating the directory first stops newDirectoryStream from throwing when the folder
            // is absent.
            Files.createDirectories(SKIN_DIRECTORY);
            try (DirectoryStream<Path> stream = Files.newDirectoryStream(SKIN_DIRECTORY, "*.png")) {
                for (Path file : stream) {
                    String filename = file.getFileName().toString();
                    // The "*.png" glob is expected to leave a four-character suffix to strip, so
                    // "Steve.png" gives "Steve".
                    String baseName = filename.substring(0, filename.length() - 4);
                    // The first case-insensitive match in directory order is returned, so when
                    // "Steve.png" and "steve.png" both exist, either one may be picked.
                    if (!baseName.equalsIgnoreCase(requestedName)) continue;
                    SkinModel model = baseName.toLowerCase(Locale.ROOT).endsWith("_slim") ? SkinModel.SLIM : SkinModel.WIDE;
                    return Optional.of(new SkinFile(baseName, model, file.toAbsolutePath().normalize()));
                }
            }
        } catch (IOException error) {
            ChatOrderNeoForge.LOGGER.warn("扫描本地顾客皮肤目录失败：{}", SKIN_DIRECTORY, error);
        }
        return Optional.empty();
    }

    private static ResourceLocation loadTexture(SkinFile skin) {
        ResourceLocation cached = TEXTURE_CACHE.get(skin.path());
        if (cached != null) return cached;
        try (InputStream stream = Files.newInputStream(skin.path())) {
            NativeImage image = NativeImage.read(stream);
            // Every rejection path closes the NativeImage so its native memory is freed.
            if (image.getWidth() != 64 || image.getHeight() != 64) {
                image.close();
                ChatOrderNeoForge.LOGGER.warn("忽略尺寸不是 64x64 的本地顾客皮肤：{}", skin.path());
                return null;
            }
            Minecraft client = Minecraft.getInstance();
            if (client == null) {
                image.close();
                return null;
            }
            // Uses the unsigned hex of the lower-cased path's hash, so a hash of -1 becomes
            // "ffffffff" and no minus sign reaches the resource path.
            String dynamicName = "chatorder_local_skin/" +
                    Integer.toUnsignedString(skin.path().toString().toLowerCase(Locale.ROOT).hashCode(), 16);
            ResourceLocation texture = client.getTextureManager().register(dynamicName, new DynamicTexture(image));
            TEXTURE_CACHE.put(skin.path(), texture);
            return texture;
        } catch (IOException error) {
            ChatOrderNeoForge.LOGGER.warn("加载本地顾客皮肤失败：{}", skin.path(), error);
            return null;
        }
    }

    private static Optional<ResourceLocation> bundledTexture(String name) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(
                "chatorder", "textures/entity/customer_skins/" + SkinResourceName.fromDisplayName(name) + ".png");
        Minecraft client = Minecraft.getInstance();
        return client != null && client.getResourceManager().getResource(id).isPresent()
                ? Optional.of(id) : Optional.empty();
    }

    private static String nameFromAccount(String skinAccount) {
        // "chatorder:Steve" gives "Steve", while "chatorder:" leaves an empty name, which fails
        // SAFE_NAME and returns null.
        if (skinAccount == null || !skinAccount.startsWith(SKIN_ACCOUNT_PREFIX)) return null;
        String name = skinAccount.substring(SKIN_ACCOUNT_PREFIX.length());
        return SAFE_NAME.matcher(name).matches() ? name : null;
    }

    /**
     * path holds the absolute normalized form, which serves as the cache key.
     */
    private record SkinFile(String name, SkinModel model, Path path) {}
}
