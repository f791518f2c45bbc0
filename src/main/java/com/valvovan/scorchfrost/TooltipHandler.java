/*
 * Client-side tooltip rewriting for two groups of items. A SlashBlade stack whose blade-state
 * translation key contains "buqu_final_redemption" gets several changes: its name line is
 * replaced, matching attribute and "改" lines are recoloured, some modifier and enchantment lines
 * are dropped, a block of purple text is inserted, and a blue line is placed above the first
 * damage line. After that, any item in the scorchfrost namespace with one of six listed paths gets
 * gray lore lines appended. The scroll helpers turn text into per-character § colour codes whose
 * phase comes from the system clock, so the colours shift each time the tooltip is rebuilt.
 */
package com.valvovan.scorchfrost;

import java.util.List;

import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "scorchfrost", value = Dist.CLIENT)
public final class TooltipHandler {
	/**
	 * Legacy § gray code. It is prefixed to every lore line because each line is a separate
	 * Component, so colour does not carry from one line to the next.
	 */
	private static final String GRAY = "§7";

	private static final String JIUMU_JIAN = "一把小小的道具用木剑。黎那汐塔流行戏剧，坐落乡间的埃格拉也不例外，永不停歇的风车与精彩的骑士传说构成了卡提希娅的童年。退隐的戏剧大师赠予卡提希娅一柄道具用的木剑，而她便在每天的课余时间提着木剑神采奕奕地在村内巡逻，惩治遇见的各种“不公”。\n"
			+ "她本该从这时起就成为一名流浪骑士。\n"
			+ "命运有太多本该如此，却从不会这样发生。";

	/**
	 * The leading newline makes the first piece of the split empty, which adds a blank spacer line
	 * before this lore text.
	 */
	private static final String JINGUAN = "\n一项小小的桂冠\n"
			+ "当那金色的冠冕落在她头上时，少女第一次听到神明的低语。\n"
			+ "从此刻开始，她不再是卡提希娅，她将成为黎那汐塔的圣女，将成为众人口中的「芙露德莉斯」。\n"
			+ "命运有时太过有情，却变为永下不止的暴雨。";

	private static final String SHOUZHI_OU = "\n正在对峙的小小手偶\n"
			+ "她在那座塔中寻了许久，也找不到其他人的踪迹。于是她制作手偶，自导自演一场又一场戏剧，来避免让自己忘记说话，也以此排遣只有一人的时间。\n"
			+ "她想念在人间看的戏剧，想念乡间的麦田，想念甜饮和人们的欢笑。\n"
			+ "命运总让人留恋过去，却总推人踽踽独行。";

	private static final String JIQIAN = "\n一枚来自灼樱的问运签，其上的灼樱纹样与签文，都已被不知何处摘得的小白花覆盖。绯雪曾求签询问自己能否顺利接任巫女的位置，几天后，取得的大吉签不知不觉间，不知被谁缝补改造成了这般模样。";

	private static final String ZHIYI = "\n恐怕没人能想到，那经常在拉海洛上空盘旋的，由灼樱巫女亲自驱使的白鸟竟是这般惹人怜爱的模样。\n"
			+ "绯雪的手指很灵活，但却总也折不出看起来更像“专家”的纸鸟，她甚至试着在窗外偷听过几节折纸的课程，但最终的成品总是这副无害的可爱模样。";

	private static final String DIAOOU_TAOFU = "\n闲暇时，绯雪习惯独自一人找处僻静的地方雕偶。\n"
			+ "不论人像、动物、植物景观，或是艺术画，她都会尝试用刻刀复现。据说她最近的兴趣从隧群转向深空联合制作的机器造物，也有学生说曾看见她坐在冰原处尝试雕刻隧者的形象。\n"
			+ "或许，她手中的雕刻刀，终有一日能代替腰间的那一把。";

	@SubscribeEvent
	public static void onTooltip(ItemTooltipEvent event) {
		Item item = event.getItemStack().m_41720_();
		if (item instanceof ItemSlashBlade) {
			// Any exception or error inside this block is swallowed. The tooltip is left with
			// whatever edits were already made, and the code goes on to the namespace check.
			try {
				// orElse(null) covers stacks that lack the capability, and the null check below
				// then skips them.
				ISlashBladeState bladeState = event.getItemStack().getCapability(ItemSlashBlade.BLADESTATE).orElse(null);
				if (bladeState != null && bladeState.getTranslationKey() != null
					&& bladeState.getTranslationKey().contains("buqu_final_redemption")) {
					List<Component> tip = event.getToolTip();
					// Guards set(0) against an empty tooltip.
					if (!tip.isEmpty()) {
						tip.set(0, Component.m_237113_(
								"§c断风刃§4「不屈命定之冠」§f" + rainbowScroll("最终救赎", 100, 0)));
					}
					// Starts at 1 so the name line that was just replaced is not matched again.
					for (int i = 1; i < tip.size(); i++) {
						String text = tip.get(i).getString();
						// Keeps the text before the first "改" and redraws "改" itself. The 800 ms
						// offset puts its colour phase out of step with the name line.
						if (text.contains("分割天地") && text.contains("改")) {
							tip.set(i, Component.m_237113_(text.substring(0, text.indexOf("改"))
										+ rainbowScroll("改", 100, 800)));
						} else {
							// Matching on the copy with § removed means formatting codes between
							// characters do not hide the words. The prefix below still comes from
							// the original text.
							String stripped = text.replace("§", "");
							if (text.contains("wish_rongguang") || stripped.contains("愿") || stripped.contains("荣光")) {
								int idx = text.indexOf("愿");
								// If "愿" is missing or at index 0, the prefix is empty and the
								// whole line is replaced.
								String prefix = idx > 0 ? text.substring(0, idx) : "";
								tip.set(i, Component.m_237113_(prefix
										+ rainbowScroll("愿戴荣光之旅", 100, 400)));
							} else if (text.contains("攻击距离") || text.contains("实体范围") || text.contains("攻击范围")
										|| text.contains("范围") || text.contains("reachDistance") || text.contains("Reach Distance")
										|| text.contains("reach") || text.contains("Reach") || text.contains("range")
										|| text.contains("Range")) {
								// The first branch that matches wins. "范围" and "range" are broad
								// enough that a line containing them never reaches the speed or
								// damage checks.
								tip.set(i, Component.m_237113_(windErosionScroll("+Infinity 风蚀范围", 100, 0)));
							} else if (text.contains("攻击速度") || text.contains("attack_speed") || text.contains("Attack Speed")) {
								tip.set(i, Component.m_237113_(windErosionScroll("+Infinity 叠层速度", 100, 0)));

							} else if (text.contains("攻击伤害") || text.contains("Attack Damage")) {
								tip.set(i, Component.m_237113_(windErosionScroll("+Infinity 风蚀伤害", 100, 0)));
							}
						}
					}
					// This runs after the rewrites, so rewritten lines are tested too. Any line
					// containing "+7" or "+5" is removed, whatever else it says.
					tip.removeIf(c -> {
						String text = c.getString();
						return text.contains("经验修补") || text.contains("节肢杀手") || text.contains("击退")
								|| text.contains("横扫之刃") || text.contains("+7") || text.contains("+5");
					});
					// With fewer than two lines left, add throws, and the catch skips the rest of
					// this block.
					int insert = 2;
					tip.add(insert++, Component.m_237113_(""));
					tip.add(insert++, Component.m_237113_("§5所以，变强的代价是什么."));
					tip.add(insert++, Component.m_237113_(""));
					tip.add(insert++, Component.m_237113_("§5如果是透支心爱之人的生命作为代价."));
					tip.add(insert++, Component.m_237113_(""));
					tip.add(insert++, Component.m_237113_("§5你会选择使用祂吗."));
					// Insert the unbreakable line above the first damage line
					for (int i = 0; i < tip.size(); i++) {
						// Removes each § together with the character after it before matching.
						String text = tip.get(i).getString().replaceAll("§.", "");
						if (text.contains("风蚀伤害") || text.contains("Infinity")
								|| text.contains("攻击伤害") || text.contains("Attack Damage")) {
							// Inserts above the first match only. The break also keeps the shifted
							// list from being rescanned.
							tip.add(i, Component.m_237113_("§9无法破坏"));
							break;
						}
					}
				}
			} catch (Throwable ignored) {
			}
		}
		ResourceLocation id = ForgeRegistries.ITEMS.getKey(item);
		// Items without a key or outside this namespace stop here, and this includes the blade
		// handled above.
		if (id == null || !"scorchfrost".equals(id.m_135827_())) {
			return;
		}
		String lore;
		switch (id.m_135815_()) {
			case "jiumu_jian" -> lore = JIUMU_JIAN;
			case "jinguan" -> lore = JINGUAN;
			case "shouzhi_ou" -> lore = SHOUZHI_OU;
			case "jiqian" -> lore = JIQIAN;
			case "zhiyi" -> lore = ZHIYI;
			case "diaou_taofu" -> lore = DIAOOU_TAOFU;
			default -> {
				return;
			}
		}
		// A limit of -1 keeps trailing empty pieces. Empty pieces become blank lines with no gray
		// prefix.
		for (String line : lore.split("\n", -1)) {
			if (line.isEmpty()) {
				event.getToolTip().add(Component.m_237113_(""));
			} else {
				event.getToolTip().add(Component.m_237113_(GRAY + line));
			}
		}
	}

	// Colours each character from the palette, shifting the start colour over time
	static String rainbowScroll(String text, long interval, long offset) {
		char[] colors = { 'c', '6', 'e', 'a', 'b', '3', 'd' };
		// For example, at 12,345 ms with interval 100 and offset 0, 123 % 7 = 4. Character 0 gets
		// 'b' and character 1 gets '3', and the start colour moves one step every 100 ms.
		int index = (int) (((System.currentTimeMillis() + offset) / interval) % colors.length);
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			builder.append('§').append(colors[(i + index) % colors.length]).append(text.charAt(i));
		}
		return builder.toString();
	}

	static String triColorScroll(String text, long interval, long offset) {
		// Uses the same phase and index scheme as rainbowScroll, but with a four-colour palette.
		char[] colors = { 'b', '9', 'd', '5' };
		int index = (int) (((System.currentTimeMillis() + offset) / interval) % colors.length);
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			builder.append('§').append(colors[(i + index) % colors.length]).append(text.charAt(i));
		}
		return builder.toString();
	}

	static String triColorScrollItalic(String text, long interval, long offset) {
		char[] colors = { 'b', '9', 'd', '5' };
		int index = (int) (((System.currentTimeMillis() + offset) / interval) % colors.length);
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			// §o is emitted after each colour code because a colour code resets formatting, so
			// italics must be restated for every character.
			builder.append('§').append(colors[(i + index) % colors.length]).append("§o").append(text.charAt(i));
		}
		return builder.toString();
	}

	static String windErosionScroll(String text, long interval, long offset) {
		// Uses the same clock-driven cycling over a green and blue palette.
		char[] colors = { 'a', '2', 'b', '9' };
		int index = (int) (((System.currentTimeMillis() + offset) / interval) % colors.length);
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			builder.append('§').append(colors[(i + index) % colors.length]).append(text.charAt(i));
		}
		return builder.toString();
	}

	static String bloodScroll(String text, long interval, long offset) {
		// With two colours, adjacent characters alternate, and the whole pattern flips every
		// interval.
		char[] colors = { 'c', '4' };
		int index = (int) (((System.currentTimeMillis() + offset) / interval) % colors.length);
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			builder.append('§').append(colors[(i + index) % colors.length]).append(text.charAt(i));
		}
		return builder.toString();
	}

}
