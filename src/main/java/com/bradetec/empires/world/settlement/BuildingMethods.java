/*
 * Named integer codes for building limits, minimum settlement sizes and building types. Size codes
 * 1 to 5 run from small town to capital, each one above the matching SettlementData type index 0
 * to 4. Type codes are spaced by tens from 10 to 120, and limit 0 means unbuildable.
 */
package com.bradetec.empires.world.settlement;

public class BuildingMethods
{
	public static final int LIMIT_ONE_PER_EMPIRE = 2;
	public static final int LIMIT_ONE_PER_SETTLEMENT = 1;
	public static final int LIMIT_UNBUILDABLE = 0;
	public static final int LIMIT_UNLIMITED = 3;
	public static final int MIN_SIZE_CAPITAL = 5;
	public static final int MIN_SIZE_CITY = 3;
	public static final int MIN_SIZE_LARGE_TOWN = 2;
	public static final int MIN_SIZE_PROVINCE_CAPITAL = 4;
	public static final int MIN_SIZE_SMALL_TOWN = 1;
	public static final int TYPE_ECONOMY = 10;
	public static final int TYPE_FOOD = 60;
	public static final int TYPE_GIFTCHAMBER = 120;
	public static final int TYPE_LOYALTY = 70;
	public static final int TYPE_MAGIC = 40;
	public static final int TYPE_MILITARY = 50;
	public static final int TYPE_POPULATION = 80;
	public static final int TYPE_PRAYINGCHAMBER = 110;
	public static final int TYPE_PRODUCTION = 30;
	public static final int TYPE_RESEARCH = 20;
	public static final int TYPE_UNIQUE = 100;
}
