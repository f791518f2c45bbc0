/*
 * Plain item with no behaviour beyond the Properties passed in.
 */
package com.valvovan.scorchfrost;

import net.minecraft.world.item.Item;

public class JiqianItem extends Item {
    public JiqianItem(Item.Properties properties) {
        super(properties);
    }
}
