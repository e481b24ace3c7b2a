package com.bradetec.empires.process.orders;

import com.bradetec.empires.MainActivity;
import com.bradetec.empires.world.empire.Empire;
import com.bradetec.empires.world.empire.Leader;
import com.bradetec.empires.world.military.Army;
import com.bradetec.empires.world.military.Fleet;
import com.bradetec.empires.world.settlement.Settlement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Collection of common methods for manipulating orders.
 */
public class OrderMethods {

    /**
     * Adds an order to the dictionary of orders specifying which actions a unit
     * should perform.
     * 
     * @param ok
     *            The key to identify the target military unit or settlement.
     * @param o
     *            The order to add.
     * @param replaceAll
     *            With true, any previous order of the same type is removed,
     *            with false, all orders are kept.
     */
    public static void addOrder(OrderKey ok, Order o, boolean replaceAll) {
	// The orders map is created lazily the first time an order is added.
	if (MainActivity.AppWorldMemory.empire.getOrders() == null) {
	    MainActivity.AppWorldMemory.empire
		    .setOrders(new HashMap<OrderKey, List<Order>>());
	}
	// An existing key gets the order appended to its list; a new key gets a fresh one-element
	// list.
	if (MainActivity.AppWorldMemory.empire.getOrders().containsKey(ok)) {
	    List<Order> orderList = MainActivity.AppWorldMemory.empire
		    .getOrders().get(ok);
	    if (replaceAll) {
		// When replaceAll is set, every order of the exact same class is dropped before the add,
		// leaving just the new one. removeAll goes through each order's equals, so for these
		// classes only same-class matches are removed.
		orderList.removeAll(getOrderTypeFromKey(ok, o));
	    }
	    orderList.add(o);
	} else {
	    List<Order> orderList = new ArrayList<Order>();
	    orderList.add(o);
	    MainActivity.AppWorldMemory.empire.getOrders().put(ok, orderList);
	}
    }

    /**
     * Gets an order key for a given military unit or settlement.
     * 
     * @param empire
     *            The empire who issues the orders.
     * @param o
     *            The target unit or settlement.
     * @return The key that identifies the target of the order.
     */
    public static OrderKey getOrderKey(Empire empire, Object o) {
	// Returns null for any object that is not one of the five known kinds.
	OrderKey ok = null;
	if (o instanceof Army) {
	    Army army = (Army) o;
	    ok = new OrderKey(empire.getId(), "Army", army.getId());
	} else if (o instanceof Empire) {
	    // An empire key uses id -1, so every empire-level order of one issuer shares a single key.
	    ok = new OrderKey(empire.getId(), "Empire", -1);
	} else if (o instanceof Fleet) {
	    Fleet fleet = (Fleet) o;
	    ok = new OrderKey(empire.getId(), "Fleet", fleet.getId());
	} else if (o instanceof Leader) {
	    Leader leader = (Leader) o;
	    ok = new OrderKey(empire.getId(), "Leader", leader.getId());
	} else if (o instanceof Settlement) {
	    Settlement settlement = (Settlement) o;
	    // Settlements are keyed by their unique id rather than a per-empire id.
	    ok = new OrderKey(empire.getId(), "Settlement",
		    settlement.getUniqueId());
	}
	return ok;
    }

    /**
     * Gets an order for a given key entry of the same type of the specified
     * order.
     * 
     * @param ok
     *            The order key to consider.
     * @param orderType
     *            The order type to consider.
     * @return Every order for the specified key that is of the same type of the
     *         given order.
     */
    public static List<Order> getOrderTypeFromKey(OrderKey ok, Order orderType) {
	// Always returns a new list, empty when the key is absent. Changing it never alters the stored
	// orders.
	List<Order> list = new ArrayList<Order>();
	if (MainActivity.AppWorldMemory.empire.getOrders().containsKey(ok)) {
	    for (Order o : MainActivity.AppWorldMemory.empire.getOrders()
		    .get(ok)) {
		// The class must match exactly. Subclasses do not count as the same type.
		if (o.getClass() == orderType.getClass()) {
		    list.add(o);
		}
	    }
	    return list;
	} else {
	    return list;
	}
    }

    /**
     * Checks if an army or settlement has any orders.
     * 
     * @param ok
     *            The key to identify the target military unit or settlement.
     * @return True if the specified unit has one or more orders, false
     *         otherwise.
     */
    public static boolean hasOrders(OrderKey ok) {
	// False on a missing map, a missing key or an empty list.
	return (MainActivity.AppWorldMemory.empire.getOrders() != null
		&& MainActivity.AppWorldMemory.empire.getOrders().containsKey(ok) && !MainActivity.AppWorldMemory.empire
		.getOrders().get(ok).isEmpty());
    }

    /**
     * Removes a specific order from the orders dictionary.
     * 
     * @param ok
     *            The key to identify the target military unit or city.
     * @param o
     *            The order to remove.
     */
    public static void removeOrder(OrderKey ok, Order o) {
	// Does nothing if no order has ever been added.
	if (MainActivity.AppWorldMemory.empire.getOrders() == null) {
	    return;
	}
	List<Order> list = MainActivity.AppWorldMemory.empire.getOrders().get(
		ok);
	if (list != null) {
	    // Removes the first order that is equal under the order's own equals, not necessarily the
	    // same instance.
	    list.remove(o);
	    // Dropping an emptied list keeps containsKey in step with hasOrders.
	    if (list.isEmpty()) {
		MainActivity.AppWorldMemory.empire.getOrders().remove(ok);
	    }
	}
    }
}
