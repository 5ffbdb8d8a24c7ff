// Stand-in for Order to Cook's restaurant registry (that mod is not served): the machines placed in loaded levels.
package cn.breezeth.ordertocook.core;

import cn.breezeth.ordertocook.block.entity.OrderMachineBlockEntity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class RestaurantRegistry {
    private static final List<OrderMachineBlockEntity> MACHINES = new CopyOnWriteArrayList<>();

    private RestaurantRegistry() {}

    public static void add(OrderMachineBlockEntity machine) {
        MACHINES.add(machine);
    }

    public static List<OrderMachineBlockEntity.RestaurantStats> allOnline() {
        return MACHINES.stream().map(OrderMachineBlockEntity::stats).toList();
    }
}
