/*
 * Wraps another gateway behind an on/off switch. Each of the three requests reads the switch and
 * either hands the call on unchanged or answers with its own result type's FEATURE_DISABLED value.
 */
package io.github.telbenor.chatorder.core.service;

import io.github.telbenor.chatorder.core.api.OrderToCookGateway;
import io.github.telbenor.chatorder.core.model.BellIntent;
import io.github.telbenor.chatorder.core.model.BellResult;
import io.github.telbenor.chatorder.core.model.OrderIntent;
import io.github.telbenor.chatorder.core.model.SkinChangeIntent;
import io.github.telbenor.chatorder.core.model.SkinChangeResult;
import io.github.telbenor.chatorder.core.model.SubmissionResult;

import java.util.function.BooleanSupplier;

/**
 * 服务端总开关：关闭时每个请求都返回 FEATURE_DISABLED，开启时交给网关处理。
 *
 * @param <P> 提交请求者平台玩家类型
 */
public final class ChatOrderServerService<P> implements OrderToCookGateway<P> {
    private final BooleanSupplier enabled;
    /**
     * The delegate only ever sees requests made while the switch reads true.
     */
    private final OrderToCookGateway<P> gateway;

    /**
     * The switch is read on every call, so a config change applies to the next request.
     */
    public ChatOrderServerService(BooleanSupplier enabled, OrderToCookGateway<P> gateway) {
        this.enabled = enabled;
        this.gateway = gateway;
    }

    @Override
    public SubmissionResult submitOrder(P requester, OrderIntent intent) {
        // While the switch is off the delegate is not called, so no machine lookup or state change
        // happens.
        return enabled.getAsBoolean() ? gateway.submitOrder(requester, intent) : SubmissionResult.FEATURE_DISABLED;
    }

    @Override
    public SkinChangeResult changeCustomerSkin(P operator, SkinChangeIntent intent) {
        // This applies to skin changes too, so an order that already landed keeps its skin while
        // the switch is off.
        return enabled.getAsBoolean() ? gateway.changeCustomerSkin(operator, intent) : SkinChangeResult.FEATURE_DISABLED;
    }

    @Override
    public BellResult ringOrderBell(P operator, BellIntent intent) {
        return enabled.getAsBoolean() ? gateway.ringOrderBell(operator, intent) : BellResult.FEATURE_DISABLED;
    }
}
