/*
 * Runs one loader's mod from end to end through ExampleHost. Before the host starts, the config
 * folder is wiped and three skin PNGs are written. Each test then begins with the switch enabled
 * and every slot emptied. Chat lines, commands, API calls and direct gateway calls are judged by
 * the order tags in the machine's slots, and by the sounds the level has played. A single instance
 * serves every test, so the host, level, machine, sound list and settings carry over from one test
 * to the next. Tests rely on the per-test reset, or turn dev mode back off themselves.
 */
package io.github.telbenor.chatorder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.breezeth.ordertocook.core.CustomerProfileLibrary;
import cn.breezeth.ordertocook.entity.CustomerEntity;

import com.mojang.authlib.GameProfile;

import io.github.telbenor.chatorder.api.ChatOrderApi;
import io.github.telbenor.chatorder.core.api.OrderToCookGateway;
import io.github.telbenor.chatorder.core.config.ChatOrderSettings;
import io.github.telbenor.chatorder.core.model.BellIntent;
import io.github.telbenor.chatorder.core.model.BellResult;
import io.github.telbenor.chatorder.core.model.OrderIntent;
import io.github.telbenor.chatorder.core.model.ServicePreference;
import io.github.telbenor.chatorder.core.model.SkinChangeIntent;
import io.github.telbenor.chatorder.core.model.SkinChangeResult;
import io.github.telbenor.chatorder.core.model.SkinModel;
import io.github.telbenor.chatorder.core.model.SubmissionResult;
import io.github.telbenor.chatorder.core.network.InteractionWireData;
import io.github.telbenor.chatorder.example.ExampleHost;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;
import javax.imageio.ImageIO;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** The mod as the example host joins it, for one loader; each subclass runs in a JVM and game directory of its own. */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
abstract class ModTestBase {
    /**
     * The folder of the config file, and the parent of the skins folder.
     */
    private static final Path CONFIG = Path.of("").toAbsolutePath().resolve("config").resolve("chatorder");
    /**
     * Set once in start and shared by every test because of the PER_CLASS lifecycle.
     */
    ExampleHost host;

    abstract String loader();

    abstract ChatOrderSettings settings();

    abstract OrderToCookGateway<ServerPlayer> gateway();

    abstract void postPlayerChat(Component message);

    abstract void postOverlay(Component message);

    abstract void serverHandle(ServerPlayer player, InteractionWireData data);

    abstract ResourceLocation textureForAccount(String account);

    abstract void closeClientRuntime();

    /** An instance of an anonymous subclass of the loader's CustomerEntityModelMixin. */
    abstract Object modelMixin();

    /**
     * The PER_CLASS lifecycle lets this run once without being static.
     */
    @BeforeAll
    void start() throws Exception {
        if (Files.exists(CONFIG)) {
            try (Stream<Path> files = Files.walk(CONFIG)) {
                // In reverse order, deeper paths sort before their parents, so files are deleted
                // before the folders that hold them.
                files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
        Files.createDirectories(CONFIG.resolve("skins"));
        // alex and alex_slim are 64 by 64, while small is 32 by 32; the texture test expects small
        // to give no texture.
        writePng("alex", 64);
        writePng("alex_slim", 64);
        writePng("small", 32);
        // The host starts after the folder is wiped, so the mod's first config load writes the
        // defaults, and the skins already exist to be resolved.
        host = ExampleHost.start(loader());
    }

    private static void writePng(String name, int size) throws Exception {
        // The images are blank and transparent; only their size matters to these tests.
        ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB), "png", CONFIG.resolve("skins").resolve(name + ".png").toFile());
    }

    @BeforeEach
    void enableAndEmptyTheMachine() {
        // Several tests disable the mod, so each test turns it back on first.
        host.command("chatorder enable");
        // replaceAll keeps the list's size and puts EMPTY in every slot.
        host.machine().getItems().replaceAll(ignored -> ItemStack.EMPTY);
    }

    private CompoundTag slot(int index) {
        // An empty stack has no tag, which is what the assertNull checks rely on.
        return host.machine().getItems().get(index).getTag();
    }

    @Test
    void startWritesTheDefaultConfigAndCommandsRewriteOnlyTheirValue() throws Exception {
        Path file = CONFIG.resolve("chatorder.json5");
        String written = Files.readString(file);
        assertTrue(written.contains("\"captureNativeMessages\": true") && written.contains("\"deduplicationWindowMillis\": 1500"), written);

        String handWritten = "// 直播间设置\n{\n  enabled: false, // 总开关\n  devMode: false,\n  bellKeywords: [\"催单\"]\n}\n";
        Files.writeString(file, handWritten);
        assertEquals(1, host.command("chatorder enable"));
        assertEquals(1, host.command("chatorder dev true"));
        assertTrue(settings().enabled && settings().devMode);
        // Only the values change: both false values become true, while the comments, the layout
        // and the bellKeywords entry stay.
        assertEquals(handWritten.replace("false", "true"), Files.readString(file));
        assertEquals(1, host.command("chatorder disable"));
        assertFalse(settings().enabled);
        // The bare root and a non-boolean dev value fail to parse, and command answers 0.
        assertEquals(0, host.command("chatorder"));
        assertEquals(0, host.command("chatorder dev maybe"));
        // Dev mode goes back off so later tests don't write dev log lines.
        host.command("chatorder dev false");
    }

    @Test
    void aChatOrderLandsWithTheViewersNameDishAndService() {
        // The level keeps every sound it has played, so counts are taken from a baseline.
        int sounds = host.level().playedSounds().size();
        host.chat("[消息]观众A：我来下单了 套餐2 堂食");
        host.chat("[消息]观众B：我来下单了 套餐a 打包");
        // This line makes no order, so slot 2 stays null.
        host.chat("[消息]观众C：我来下单了 套餐0");
        assertEquals(List.of("观众A", "ordertocook:beef_noodles", false),
                List.of(slot(0).getString("CustomerName"), slot(0).getString("Dish"), slot(0).getBoolean("Delivery")));
        assertEquals(List.of("观众B", "ordertocook:fried_rice", true),
                List.of(slot(1).getString("CustomerName"), slot(1).getString("Dish"), slot(1).getBoolean("Delivery")));
        assertNull(slot(2));
        // One sound for each of the two orders that landed.
        assertEquals(sounds + 2, host.level().playedSounds().size());
        // The same line again inside the dedup window is sent once.
        host.chat("[消息]观众A：我来下单了 套餐2 堂食");
        assertNull(slot(2));
    }

    @Test
    void aSkinRidesOnTheOrderThenChangesTheOrderAndItsCustomer() {
        host.chat("[消息]观众S：我来下单了 套餐1 皮肤：alex");
        host.chat("[消息]观众T：我来下单了 套餐1 皮肤：nobody");
        // alex resolves, so the order carries the account "chatorder:alex" with variant 1.
        assertEquals("chatorder:alex", slot(0).getString("CustomerSkinAccount"));
        assertEquals(1, slot(0).getInt("CustomerTextureVariant"));
        // nobody does not resolve, so the order still lands, with an empty skin account.
        assertEquals(List.of("观众T", ""), List.of(slot(1).getString("CustomerName"), slot(1).getString("CustomerSkinAccount")));

        // A skin change rewrites the viewer's order already in slot 0; alex_slim carries variant
        // 2.
        host.chat("[消息]观众S：我来下单了 更换皮肤：alex_slim");
        assertEquals("chatorder:alex_slim", slot(0).getString("CustomerSkinAccount"));
        assertEquals(2, slot(0).getInt("CustomerTextureVariant"));
        assertFalse(slot(0).contains("CustomerSkinUuid"));
        // The spawned customer is found within 8 blocks of the machine by matching the order's
        // CustomerId.
        CustomerEntity customer = host.level().getEntitiesOfClass(CustomerEntity.class, new AABB(host.machine().getBlockPos()).inflate(8))
                .stream().filter(entity -> slot(0).getString("CustomerId").equals(entity.getCustomerId())).findFirst().orElseThrow();
        assertEquals(List.of("chatorder:alex_slim", 2), List.of(customer.getSkinAccount(), customer.getTextureVariant()));

        ServerPlayer player = host.player();
        // Direct gateway calls reject an unknown customer and a skin name that contains a slash.
        assertEquals(SkinChangeResult.CUSTOMER_NOT_FOUND, gateway().changeCustomerSkin(player, new SkinChangeIntent("无人", "alex", SkinModel.WIDE)));
        assertEquals(SkinChangeResult.INVALID_SKIN_NAME, gateway().changeCustomerSkin(player, new SkinChangeIntent("观众S", "a/b", SkinModel.WIDE)));
    }

    @Test
    void aBellRingsThenIsRateLimited() {
        int sounds = host.level().playedSounds().size();
        host.chat("[消息]观众R：我来下单了 催单");
        assertEquals(sounds + 1, host.level().playedSounds().size());
        // The bell sound plays at the machine's position.
        assertEquals(host.machine().getBlockPos(), host.level().playedSounds().get(sounds).pos());
        host.chat("[消息]观众R：我来下单了 按铃");
        assertEquals(sounds + 1, host.level().playedSounds().size());
        // A second ring, from the same viewer or from another one, is refused, so the limit is not
        // kept per viewer alone.
        assertEquals(BellResult.RATE_LIMITED, gateway().ringOrderBell(host.player(), new BellIntent("观众Q", "催单")));
    }

    @Test
    void whispersAndCommandsAreCapturedButPublicChatAndOverlaysAreNot() {
        // A whisper arrives as the incoming-message translation and is captured under the sender's
        // name.
        postPlayerChat(Component.translatable("commands.message.display.incoming",
                Component.literal("观众W"), Component.literal("我来下单了-观众W-套餐1")));
        assertEquals("观众W", slot(0).getString("CustomerName"));
        postPlayerChat(Component.literal("[消息]观众P：我来下单了 套餐1"));
        postOverlay(Component.literal("[消息]观众O：我来下单了 套餐1"));
        // Public player chat and overlay messages create no order, so slot 1 stays empty.
        assertNull(slot(1));

        // The danmaku command feeds its argument in as a captured line and answers 1 once it is
        // handled.
        assertEquals(1, host.command("chatorder danmaku [消息]观众D：我来下单了 套餐3"));
        assertEquals("ordertocook:dumplings", slot(1).getString("Dish"));
        host.command("chatorder disable");
        // While the mod is disabled, chat creates no order.
        host.chat("[消息]观众E：我来下单了 套餐1");
        assertNull(slot(2));
    }

    @Test
    void theApiSendsOnceTheRuntimeIsUp() {
        assertTrue(ChatOrderApi.submitRawMessage("other_mod", "[消息]观众API：我来下单了 套餐1"));
        assertEquals("观众API", slot(0).getString("CustomerName"));
        // false for a line that makes no order, and below, false while the mod is disabled.
        assertFalse(ChatOrderApi.submitRawMessage(null, "[消息]观众API：你好"));
        host.command("chatorder disable");
        assertFalse(ChatOrderApi.submitRawMessage(null, "[消息]观众API2：我来下单了 套餐1"));
    }

    @Test
    void aCloseDuringASubmitWaitsForItsOrder() throws Exception {
        // Dev mode makes the submit write the log line that the wrapped stderr waits for.
        host.command("chatorder dev true");
        PrintStream err = System.err;
        Thread closer = new Thread(this::closeClientRuntime);
        // The shutdown hook's close arrives while the submit writes its first dev log line.
        System.setErr(new PrintStream(err, true) {
            @Override
            public void println(String line) {
                super.println(line);
                // The NEW-state check starts the closer only once, even if the line is logged
                // again.
                if (line.contains("客户端收到候选消息") && closer.getState() == Thread.State.NEW) {
                    closer.start();
                    try {
                        // The submit pauses for up to 300 ms, which gives close time to start
                        // while the submit is still under way.
                        closer.join(300);
                    } catch (InterruptedException error) {
                        throw new IllegalStateException(error);
                    }
                }
            }
        });
        try {
            host.chat("[消息]观众Z：我来下单了 套餐1");
        } finally {
            System.setErr(err);
            // Waits for close to finish before dev mode is switched off.
            closer.join();
            host.command("chatorder dev false");
        }
        assertEquals("观众Z", slot(0).getString("CustomerName"));
    }

    @Test
    void anEmptySlotComesFirstAndAChatOrderIsNeverReplaced() {
        // Slot 0 holds a plain order item with no chat tag, so it may be replaced.
        host.machine().getItems().set(0, new ItemStack(new Item("ordertocook:order")));
        OrderIntent order = new OrderIntent("观众X", ServicePreference.DINE_IN, 0);
        // Empty slots 1 and 2 fill first, and then slot 0's plain order is replaced; the
        // chatorder.order flag marks each chat order.
        for (int expectedSlot : new int[] {1, 2, 0}) {
            assertEquals(SubmissionResult.CREATED, gateway().submitOrder(host.player(), order));
            assertEquals("观众X", slot(expectedSlot).getString("CustomerName"));
            assertTrue(slot(expectedSlot).getBoolean("chatorder.order"));
        }
        // Restaurant level 3 unlocks three slots.
        assertEquals(SubmissionResult.NO_SAFE_SLOT, gateway().submitOrder(host.player(), order));
        // The list has a fourth slot, but orders never land in it.
        assertTrue(host.machine().getItems().get(3).isEmpty());
    }

    @Test
    void ordersNeedADishOnTheMenuAnActiveOwnMachineAndTheServerSwitch() {
        ServerPlayer player = host.player();
        // Index 3 lies past the three-dish menu; -1 passes, as the submit that lands later shows.
        assertEquals(SubmissionResult.INVALID_MENU_SELECTION, gateway().submitOrder(player, new OrderIntent("观众X", null, 3)));
        OrderIntent order = new OrderIntent("观众X", null, -1);
        // stranger stands beside the machine but does not own it; elsewhere has the owner's
        // profile but is in another dimension.
        ServerPlayer stranger = new ServerPlayer(host.level(), new GameProfile(UUID.randomUUID(), "Stranger"), new BlockPos(4, 64, 1));
        ServerLevel nether = new ServerLevel(new ResourceKey(new ResourceLocation("minecraft", "the_nether")));
        ServerPlayer elsewhere = new ServerPlayer(nether, player.getGameProfile(), new BlockPos(4, 64, 0));
        assertEquals(SubmissionResult.NO_AVAILABLE_MACHINE, gateway().submitOrder(stranger, order));
        assertEquals(SubmissionResult.NO_AVAILABLE_MACHINE, gateway().submitOrder(elsewhere, order));
        assertEquals(BellResult.NO_AVAILABLE_MACHINE, gateway().ringOrderBell(stranger, new BellIntent("观众X", "催单")));
        // An inactive machine is not offered either, and it is reactivated right away for the
        // checks that follow.
        host.machine().setActive(false);
        assertEquals(SubmissionResult.NO_AVAILABLE_MACHINE, gateway().submitOrder(player, order));
        host.machine().setActive(true);

        host.command("chatorder disable");
        // On the server runtime path nothing lands while the mod is disabled, and the same wire
        // data lands once it is enabled.
        serverHandle(player, InteractionWireData.fromIntent(order));
        assertNull(slot(0));
        host.command("chatorder enable");
        serverHandle(player, InteractionWireData.fromIntent(order));
        assertEquals("观众X", slot(0).getString("CustomerName"));
    }

    @Test
    void localSkinsGiveATextureOnlyAt64By64AndDriveTheCustomerModel() throws Exception {
        ResourceLocation texture = textureForAccount("chatorder:alex_slim");
        assertNotNull(texture);
        // A 32 by 32 file gives no texture, and neither does an account outside the chatorder
        // namespace.
        assertNull(textureForAccount("chatorder:small"));
        assertNull(textureForAccount("minecraft:alex_slim"));

        Object mixin = modelMixin();
        // A customer whose profile carries a local account gets the local texture and the geo
        // model file that the test expects.
        CustomerEntity local = new CustomerEntity(host.level(), BlockPos.of(0), "c1",
                new CustomerProfileLibrary.CustomerProfile("观众M", 2, "chatorder:alex_slim", "", false));
        assertEquals(texture, callHandler(mixin, "chatorder$useLocalTexture", local).getReturnValue());
        assertEquals(new ResourceLocation("ordertocook", "geo/drive_idle_alex.geo.json"),
                callHandler(mixin, "chatorder$useLocalSkinModel", local).getReturnValue());
        CustomerEntity walkIn = new CustomerEntity(host.level(), BlockPos.of(0), "c2",
                new CustomerProfileLibrary.CustomerProfile("Alex", 0, "", "", false));
        // A customer with no account is left uncancelled, so the normal rendering applies.
        assertFalse(callHandler(mixin, "chatorder$useLocalTexture", walkIn).isCancelled());
    }

    private static CallbackInfoReturnable<ResourceLocation> callHandler(Object mixin, String name, CustomerEntity customer) throws Exception {
        // The handlers are declared on the mixin class itself, which is the superclass of the
        // anonymous instance; setAccessible lets reflection call them whatever their access.
        Method handler = mixin.getClass().getSuperclass().getDeclaredMethod(name, CustomerEntity.class, CallbackInfoReturnable.class);
        handler.setAccessible(true);
        // The true flag makes the callback cancellable, so a handler can set a return value, which
        // isCancelled then reports.
        CallbackInfoReturnable<ResourceLocation> callback = new CallbackInfoReturnable<>(name, true);
        handler.invoke(mixin, customer, callback);
        return callback;
    }
}
