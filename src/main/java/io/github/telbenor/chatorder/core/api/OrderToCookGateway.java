/*
 * Platform-side entry point, generic over the player type, that takes order, skin-change and bell
 * intents along with the player who sent them. It answers each one with an enum outcome rather
 * than any game object.
 */
package io.github.telbenor.chatorder.core.api;

import io.github.telbenor.chatorder.core.model.BellIntent;
import io.github.telbenor.chatorder.core.model.BellResult;
import io.github.telbenor.chatorder.core.model.OrderIntent;
import io.github.telbenor.chatorder.core.model.SkinChangeIntent;
import io.github.telbenor.chatorder.core.model.SkinChangeResult;
import io.github.telbenor.chatorder.core.model.SubmissionResult;

/**
 * 功能编排库对外只暴露领域结果，不返回机械实体、库存或方块状态等原版实现细节。
 *
 * @param <P> 提交請求者平台玩家类型
 */
public interface OrderToCookGateway<P> {

    /**
     * The result enum lets callers tell the different failure causes apart.
     */
    SubmissionResult submitOrder(P requester, OrderIntent intent);

    SkinChangeResult changeCustomerSkin(P operator, SkinChangeIntent intent);

    BellResult ringOrderBell(P operator, BellIntent intent);
}
