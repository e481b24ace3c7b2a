/*
 * Renders the empire's remembered map onto a SurfaceView and turns touch gestures into scrolling,
 * zooming, sector selection and movement or improvement orders. Each map level has a cached grid
 * of MapViewSector by Sector, built from empire memory. An UpdateThread paints the visible window
 * of that grid into one of two off-screen bitmaps per zoom level and then flips drawBitmap1. A
 * DrawThread repeatedly copies the shown bitmap to the surface at the current scroll offset, and
 * the two threads hand off through their volatile update flags so a bitmap is rebuilt only while
 * drawing is paused. Game Y grows upward, so a window's top holds the larger Y and screen row 0
 * maps to it.
 */
package com.bradetec.empires.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.bradetec.empires.MainActivity;
import com.bradetec.empires.R;
import com.bradetec.empires.ai.pathfinder.PathfinderArmy;
import com.bradetec.empires.app.activities.MapActivity;
import com.bradetec.empires.app.dialogs.ImproveSectorDialog;
import com.bradetec.empires.app.dialogs.SectorDialog;
import com.bradetec.empires.app.dialogs.TextDialog;
import com.bradetec.empires.app.methods.GeneralMethods;
import com.bradetec.empires.app.methods.MapViewMethods;
import com.bradetec.empires.process.movement.MovementMethods;
import com.bradetec.empires.world.map.Location;
import com.bradetec.empires.world.map.MapMethods;
import com.bradetec.empires.world.map.Sector;
import com.bradetec.empires.world.map.TerrainData;
import com.bradetec.empires.world.memory.MemoryLocation;
import com.bradetec.empires.world.military.Army;
import com.bradetec.empires.world.military.ArmyMethods;
import com.bradetec.empires.world.military.Fleet;
import com.bradetec.empires.world.settlement.Population;
import com.bradetec.empires.world.settlement.Settlement;
import com.bradetec.empires.world.settlement.SettlementData;
import com.bradetec.empires.world.settlement.TerrainProject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps its map state in fields shared by the UI thread, the gesture callbacks and the two inner
 * threads. The pixel and window geometry is kept per zoom level in arrays indexed by zoomLevel.
 */
@SuppressWarnings("deprecation")
public class MapView extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener, GestureDetector.OnGestureListener {
	
	// Log tag 
	private static final String TAG = "MapView";
	
	// Map speed constants
	public static final int SPEED_IMMEDIATE = 1;
	public static final int SPEED_NORMAL = 2;
	
	// Map status constants
	public static final int STATUS_NONE = 0;
	/**
	 * Only STATUS_ARMY_MOVE and STATUS_SETTLEMENT_IMPROVE change what a tap does. The other values
	 * pick whose sight range, movement path and overlays are drawn.
	 */
	public static final int STATUS_ARMY = 1;
	public static final int STATUS_ARMY_MOVE = 2;
	public static final int STATUS_FLEET = 3;
	public static final int STATUS_FLEET_MOVE = 4;
	public static final int STATUS_SETTLEMENT = 5;
	public static final int STATUS_SETTLEMENT_IMPROVE = 6;
	
	// Map view data
	private DrawThread drawThread;
	/**
	 * Replaced in surfaceCreated whenever the previous instance is no longer alive, because a Java
	 * thread cannot be started twice.
	 */
	private UpdateThread updateThread;
	private GestureDetector gestureDetector;
	private Context context;
	
	// Current map level
	private int mapLevel;
	
	// Display metrics
	private DisplayMetrics dm;
	
	// Map view grids
	private List<Map<Sector, MapViewSector>> grids;
	/**
	 * This grid is index 1 of grids and netherworld is index 0, so mapLevel selects the grid
	 * directly.
	 */
	private Map<Sector, MapViewSector> surface;
	private Map<Sector, MapViewSector> netherworld;
	
	// Map boundaries in game sectors
	private Rect mapSectors;
	
	// Game sector bitmap on screen size in pixels
	private int[] sectorSize;
	
	// Grid size in pixels
	private int[] gridSize;
	
	// Bitmap drawn onto the canvas
	private Bitmap[] bitmap1;
	/**
	 * This is the second of the two buffers per zoom level, allocated at the same size as bitmap1.
	 */
	private Bitmap[] bitmap2;
	/**
	 * True when bitmap1 is the buffer drawMap shows. updateBitmap paints into the other buffer and
	 * then flips this flag, so the buffer on screen is not painted into.
	 */
	private boolean drawBitmap1;
	
	// Bitmap size in game sectors
	private Point[] bitmapSectorSize;
	
	// Map screen size and position on it in pixels
	private Rect[] bitmapSize;
	/**
	 * Top-left pixel of the bitmap relative to the view. It stays negative, so spare sectors lie
	 * off-screen on each side.
	 */
	private Point[] bitmapPosition;
	/**
	 * Range that bitmapPosition may move within while scrolling without refilling the bitmap.
	 * Leaving this range triggers a shift of one sector.
	 */
	private Rect[] bitmapUpdateBoundaries;
	/**
	 * Game sectors covered by the bitmap. Left and right are X bounds, top is the largest Y and
	 * bottom the smallest. Drawing and taps use only left and top.
	 */
	private Rect[] bitmapSectors;
	
	// Center sector offset for bitmap
	private int[] centerSectorOffset;
	
	// Last touch down position
	private Point position;
	
	// Map zooming status and level
	private int zoomLevel;
	/**
	 * Number of entries in the layout zoom table. The zoom step itself only switches between
	 * levels 0 and 1.
	 */
	private int zoomLevels;
	
	// Map status
	private int status;
	
	// Selected sector on the map
	private Sector selectedSector;
	
	// Map movement related data
	private List<Sector> movementPath;
	/**
	 * How many leading entries of movementPath are reached with this turn's move points; computed
	 * by updateMovementPath.
	 */
	private int nextTurnsMovement;
	
	// Sectors to shift the bitmap by after scrolling
	private Point shiftSectors;
	
	// Map view constructor
	public MapView(Context con) {
		super(con);
		initialize(con);
	}
	
	// Map view constructor used when view is declared from the XML
	public MapView(Context con, AttributeSet attrs) {
		super(con, attrs);
		initialize(con);
	}
	
	// Map view constructor used when view is declared from the XML
	public MapView(Context con, AttributeSet attrs, int defStyle) {
		super(con, attrs, defStyle);
		initialize(con);
	}
	
	// Initialize map view 
	private void initialize(Context con) {
		// Setup runs only when a world is loaded. Without a world, every field stays null.
		if (MainActivity.AppWorldMemory.world != null) {
			Log.d(TAG, "Creating MapView");
			context = con;
			dm = context.getResources().getDisplayMetrics();
			zoomLevel = 1;		
			surface = new HashMap<Sector, MapViewSector>();
			netherworld = new HashMap<Sector, MapViewSector>();
			grids = new ArrayList<Map<Sector, MapViewSector>>();
			grids.add(netherworld);
			grids.add(surface);
			// updateMaps fills surface and netherworld, so it must run after they are created.
			calculateMapSectors();
			updateMaps();
			this.zoomLevels = MainActivity.AppLayoutMemory.zoomLevels.length;
			sectorSize = new int[zoomLevels];
			for (int i = 0; i < zoomLevels; i++) {
				int dp = MainActivity.AppLayoutMemory.zoomLevels[i];
				// Converts dp to pixels, rounding to the nearest pixel. For example, 20 dp at
				// density 1.5 gives (int)(30 + 0.5) = 30.
				sectorSize[i] = (int) ((dp * dm.density) + 0.5f);
			}
			gridSize = new int[zoomLevels];
			// The size calculations below read both sectorSize and gridSize.
			// calculateBitmapUpdating creates bitmapPosition, which calculateBitmapSectors writes
			// to. That is why this order is required.
			updateGridSizes();
			calculateBitmapSectorSize();
			calculateBitmapSize();
			calculateBitmapUpdating();
			bitmap1 = new Bitmap[zoomLevels];
			bitmap2 = new Bitmap[zoomLevels];
			for (int i = 0; i < zoomLevels; i++) {
				// With a heapSize under 32, the level 0 buffers are left null.
				if (i == 0 && MainActivity.AppLayoutMemory.heapSize < 32) {
					continue;
				}
				bitmap1[i] = Bitmap.createBitmap(bitmapSize[i].right, bitmapSize[i].bottom, Bitmap.Config.ARGB_8888);
				bitmap2[i] = Bitmap.createBitmap(bitmapSize[i].right, bitmapSize[i].bottom, Bitmap.Config.ARGB_8888);
				// Reports both buffers: row bytes times height, times two, divided by 1048576 to
				// give megabytes.
				Log.d(TAG, String.format("Bitmaps memory usage zoom level %d: %.2f MB", i, (bitmap1[i].getRowBytes() * 2 * bitmap1[i].getHeight()) / 1048576d));
			}
			position = new Point();
			movementPath = new ArrayList<Sector>();
			shiftSectors = new Point();
			centerSectorOffset = new int[zoomLevels];
			for (int i = 0; i < zoomLevels; i++) {
				// Whole sectors in 110 dp, less half a sector, truncated. For example, 220 px over
				// 40 px sectors is 5; minus 0.5 gives 4.5, stored as 4.
				centerSectorOffset[i] = (int) ((int) ((110 * dm.density) + 0.5f)/sectorSize[i] - 0.5);
			}
			bitmapSectors = new Rect[zoomLevels];
			// Only the current zoom level gets a window here. The other entry stays null until a
			// zoom calls calculateBitmapSectors for that level.
			calculateBitmapSectors(MainActivity.AppWorldMemory.centerSector);
			gestureDetector = new GestureDetector(this.context, this);
			// The threads created next are not started. surfaceCreated finds them not alive and
			// replaces them with started daemon threads.
			getHolder().addCallback(this);
			drawThread = new DrawThread(this);
			updateThread = new UpdateThread(this);
		}
	}

	// Calculate bitmap sectors around passed center sector and reset bitmap position
	private void calculateBitmapSectors(Sector centerSector) {
		// Centers the window on the sector so that the sector lands centerSectorOffset rows above
		// the window's middle row. For a center of (10,10), a 15 by 11 window and an offset of 2,
		// this gives left 3, right 17, top 13 and bottom 7. The position reset places the bitmap
		// exactly one cell inside each update boundary.
		bitmapSectors[zoomLevel] = new Rect();
		bitmapSectors[zoomLevel].left = centerSector.getX() - bitmapSectorSize[zoomLevel].x/2;
		bitmapSectors[zoomLevel].top = centerSector.getY() + bitmapSectorSize[zoomLevel].y/2 - centerSectorOffset[zoomLevel];
		bitmapSectors[zoomLevel].right = centerSector.getX() + bitmapSectorSize[zoomLevel].x/2;
		bitmapSectors[zoomLevel].bottom = centerSector.getY() - bitmapSectorSize[zoomLevel].y/2 + centerSectorOffset[zoomLevel];
		bitmapPosition[zoomLevel].x = -2*sectorSize[zoomLevel] - 3*gridSize[zoomLevel];
		bitmapPosition[zoomLevel].y = -2*sectorSize[zoomLevel] - 3*gridSize[zoomLevel];
	}

	// Calculate map bitmap size in game sectors
	private void calculateBitmapSectorSize() {
		// Counts the cells needed to cover the screen, plus four spare cells, plus one. For
		// example, a width of 1080 with 41 px cells gives (164 + 1080)/41 + 1 = 31. The height
		// first subtracts 130 dp converted to pixels.
		bitmapSectorSize = new Point[zoomLevels];
		for (int i = 0; i < zoomLevels; i++) {
			int sectorInPixels = sectorSize[i] + gridSize[i];
			bitmapSectorSize[i] = new Point();
			bitmapSectorSize[i].x = (sectorInPixels * 4 + dm.widthPixels)/sectorInPixels + 1; 	
			bitmapSectorSize[i].y = (sectorInPixels * 4 + dm.heightPixels - (int)((130 * dm.density) + 0.5f))/sectorInPixels + 1;
		}
	}

	// Calculate map bitmap size in pixels
	private void calculateBitmapSize() {
		// Each sector is counted plus a grid line on both sides. For example, 31 sectors of 40 px
		// with a 1 px grid give 31*40 + 32*1 = 1272 px. Only right and bottom are set, so the Rect
		// also serves as the full source rectangle in updateBitmap.
		bitmapSize = new Rect[zoomLevels];
		for (int i = 0; i < zoomLevels; i++) {
			bitmapSize[i] = new Rect();
			bitmapSize[i].right = bitmapSectorSize[i].x*sectorSize[i] + (bitmapSectorSize[i].x + 1)*gridSize[i];
			bitmapSize[i].bottom = bitmapSectorSize[i].y*sectorSize[i] + (bitmapSectorSize[i].y + 1)*gridSize[i];
		}
	}

	// Calculate bitmap update boundaries and set it to initial position
	private void calculateBitmapUpdating() {
		// With 40 px sectors and a 1 px grid, the boundaries are -124 and -42 and the start
		// position is -83. That is one 41 px cell from each edge, so a drag of one cell in any
		// direction leaves the range.
		bitmapUpdateBoundaries = new Rect[zoomLevels];
		bitmapPosition = new Point[zoomLevels];
		for (int i = 0; i < zoomLevels; i++) {
			bitmapUpdateBoundaries[i] = new Rect();
			bitmapUpdateBoundaries[i].left = -3*sectorSize[i] - 4*gridSize[i];
			bitmapUpdateBoundaries[i].top = -3*sectorSize[i] - 4*gridSize[i];
			bitmapUpdateBoundaries[i].right = -sectorSize[i] - 2*gridSize[i];
			bitmapUpdateBoundaries[i].bottom = -sectorSize[i] - 2*gridSize[i];
			bitmapPosition[i] = new Point();
			bitmapPosition[i].x = -2*sectorSize[i] - 3*gridSize[i];
			bitmapPosition[i].y = -2*sectorSize[i] - 3*gridSize[i];
		}
	}
	
	// Calculate map sector boundaries
	private void calculateMapSectors() {
		// Starts as a single-sector box at the center sector. It then grows to cover every sector
		// key in every memory map of the empire. As with bitmapSectors, top holds the largest Y.
		mapSectors = new Rect(MainActivity.AppWorldMemory.centerSector.getX(), MainActivity.AppWorldMemory.centerSector.getY(), MainActivity.AppWorldMemory.centerSector.getX(), MainActivity.AppWorldMemory.centerSector.getY());
		for (Map<Sector, MemoryLocation> map : MainActivity.AppWorldMemory.empire.getMemory().getMemoryMaps().values()) {
			for (Sector sector : map.keySet()) {
				if (sector.getX() < mapSectors.left) {
					mapSectors.left = sector.getX();
				}
				if (sector.getY() > mapSectors.top) {
					mapSectors.top = sector.getY();
				}
				if (sector.getX() > mapSectors.right) {
					mapSectors.right = sector.getX();
				}
				if (sector.getY() < mapSectors.bottom) {
					mapSectors.bottom = sector.getY();
				}
			}
		}
	}
	
	// Center map on passed sector
	public void centerOnSector(Sector centerSector, int speed) {
		// Recomputes the window for the current zoom level only, then flags the update thread to
		// repaint.
		Log.d(TAG, String.format("Centering on %s sector %s", MapMethods.getMapName(mapLevel), centerSector));
		calculateBitmapSectors(centerSector);
		updateThread.update = true;
	}
	
	// Go to next map level and update map
	public void nextMapLevel() {
		// Cycles through the grids. With two grids, level 0 goes to 1 and level 1 wraps back to 0.
		mapLevel++;
		if (mapLevel >= grids.size()) {
			mapLevel = 0;
		}
		updateThread.update = true;
	}
	
	// Go to next zoom level
	public void nextZoomLevel() {
		// The update thread performs the zoom, so getZoomLevel may still return the old level
		// right after this call.
		updateThread.zoom = true;
	}
	
	// Clear movement path completely
	public void clearMovementPath() {
		// nextTurnsMovement is left as it is. drawBitmap draws no path markers while the list is
		// empty.
		movementPath.clear();
	}
	
	// Draw bitmap on current canvas at passed rectangle of cells 
	private void drawBitmap(Canvas canvas, Rect drawSectors) {
		// Paints every local cell in drawSectors. Bottom to top give the first and last row and
		// left to right the first and last column, both inclusive. Layers go in this order:
		// terrain, line-of-sight highlight, portal, objects, selection, the not-sighted layer,
		// path markers and improvement overlays. Sectors missing from the grid or unexplored get
		// one bitmap instead.
		Rect sightedSectors = null;
		if (status != STATUS_NONE && selectedSector != null) {
			// Calculate sighted sectors
			int sightRange = 0;
			if (status == STATUS_ARMY_MOVE || status == STATUS_ARMY) {
				// The status picks whose sight range applies. GeneralMethods must return the army,
				// fleet or settlement matching that status.
				sightRange = GeneralMethods.getArmy().getSight();
			} else if (status == STATUS_FLEET_MOVE || status == STATUS_FLEET) {
				sightRange = GeneralMethods.getFleet().getSight();
			} else if (status == STATUS_SETTLEMENT || status == STATUS_SETTLEMENT_IMPROVE) {
				sightRange = SettlementData.sight[GeneralMethods.getSettlement().getTypeInt()];
			}
			if (sightRange > 0) {				
				// Builds a half-open sight box. For example, range 2 at (10,10) gives left 8 and
				// right 13, so Rect.contains accepts X from 8 to 12, and likewise for Y. Here top
				// is the smaller Y.
				sightedSectors =  new Rect();
				sightedSectors.left = selectedSector.getX() - sightRange;
				sightedSectors.top = selectedSector.getY() - sightRange;
				sightedSectors.right = selectedSector.getX() + sightRange + 1;
				sightedSectors.bottom = selectedSector.getY() + sightRange + 1;
			}
		}
		Rect bitmapMapping = new Rect();
		for (int y = drawSectors.bottom; y <= drawSectors.top; y++) {
			for (int x = drawSectors.left; x <= drawSectors.right; x++) {
				// Column x starts after x sectors and x+1 grid lines. With 40 px sectors and a 1
				// px grid, column 2 begins at 80 + 3 = 83.
				bitmapMapping.left = x*sectorSize[zoomLevel] + (x + 1)*gridSize[zoomLevel];
				bitmapMapping.top = y*sectorSize[zoomLevel] + (y + 1)*gridSize[zoomLevel];
				bitmapMapping.right = bitmapMapping.left + sectorSize[zoomLevel];
				bitmapMapping.bottom = bitmapMapping.top + sectorSize[zoomLevel];
				// Local row y counts down from the window's top Y, so row 0 holds the largest Y.
				Sector sector = new Sector(bitmapSectors[zoomLevel].left + x, bitmapSectors[zoomLevel].top - y);
				MapViewSector mapViewSector = grids.get(mapLevel).get(sector);
				if (mapViewSector != null && mapViewSector.isExplored()) {
					for (Integer id : mapViewSector.getTerrainIds()) {
						// Terrain layers are drawn in the order the sector lists them, so later
						// ids paint over earlier ones.
						canvas.drawBitmap(getScaledBitmap(id), null, bitmapMapping, null);
					}
					if (sightedSectors != null && sightedSectors.contains(sector.getX(), sector.getY())) {
						// Highlights only sectors inside the sight box that also have line of
						// sight from the selected sector on the current level.
						if (MapMethods.lineOfSight(MainActivity.AppWorldMemory.world, MainActivity.AppWorldMemory.empire.getId(), selectedSector, sector, mapLevel, false)) {
							canvas.drawBitmap(getScaledBitmap(5210), null, bitmapMapping, null);
						}
					}
					if (mapViewSector.isPortal()) {
						canvas.drawBitmap(getScaledBitmap(5000), null, bitmapMapping, null);
					}
					if (mapViewSector.hasObjectIds()) {
						for (Point id : mapViewSector.getObjectIds()) {
							canvas.drawBitmap(getScaledBitmap(id.x, id.y), null, bitmapMapping, null);
						}
					}
					if (mapViewSector.isSelected()) {
						canvas.drawBitmap(getScaledBitmap(5220), null, bitmapMapping, null);
					}
					if (!mapViewSector.isSighted()) {
						canvas.drawBitmap(getScaledBitmap(5230), null, bitmapMapping, null);
					}
					// Sectors within the first nextTurnsMovement steps get one marker and later
					// steps get another. A one-entry path for an army whose sequence is "0" uses a
					// separate pair of markers.
					if (!movementPath.isEmpty() && movementPath.contains(sector)) {
						if ((movementPath.size() == 1) && ((status == STATUS_ARMY || status == STATUS_ARMY_MOVE) && GeneralMethods.getArmy().getMoveSequence().equals("0"))) {
							if (movementPath.indexOf(sector) < nextTurnsMovement) {
								canvas.drawBitmap(getScaledBitmap(5010), null, bitmapMapping, null);
							} else {
								canvas.drawBitmap(getScaledBitmap(5020), null, bitmapMapping, null);
							}
						} else {
							if (movementPath.indexOf(sector) < nextTurnsMovement) {
								canvas.drawBitmap(getScaledBitmap(5030), null, bitmapMapping, null);
							} else {
								canvas.drawBitmap(getScaledBitmap(5040), null, bitmapMapping, null);
							}
						}
					}
					// Improvement overlays need the same sight box and line of sight as the
					// highlight above.
					if (status == STATUS_SETTLEMENT_IMPROVE && sightedSectors != null && sightedSectors.contains(sector.getX(), sector.getY())) {
						if (MapMethods.lineOfSight(MainActivity.AppWorldMemory.world, MainActivity.AppWorldMemory.empire.getId(), selectedSector, sector, mapLevel, false)) {
							Settlement settlement = GeneralMethods.getSettlement();
							TerrainProject project = settlement.getTerrainProject();
							// This settlement has no project on this sector. The sector is offered
							// only if no other settlement of the empire has a project on the same
							// level and sector.
							if (project == null || project.getLevel() != mapLevel || !project.getSector().equals(sector)) {
								boolean canImprove = true;
								for (Settlement otherSettlement : MainActivity.AppWorldMemory.empire.getSettlements()) {
									if (otherSettlement.equals(settlement)) {
										continue;
									}
									if (otherSettlement.hasTerrainProject()) {
										TerrainProject otherProject = otherSettlement.getTerrainProject();
										if (otherProject.getLevel() == mapLevel && otherProject.getSector().equals(sector)) {
											canImprove = false;
											break;
										}
									}
								}
								if (canImprove) {
									boolean burn = false;
									boolean grow = false;
									if (mapViewSector.getBurn() || mapViewSector.getGrow()) {
										int elvesNumber = 0;
										int population = 0;
										// Counts race 3 apart from all other races and takes the
										// ratio. For example, 10 of race 3 against 50 others gives
										// 0.2, which is below 0.25, so a burnable sector is marked
										// burn. A ratio above 0.5 marks a growable sector grow.
										// With no others, the ratio is set to 1.
										for (Population pop : GeneralMethods.getSettlement().getPopulations()) {
											if (pop.getRace() == 3) {
												elvesNumber += (int) pop.getPopulation();
											} else {
												population += (int) pop.getPopulation();
											}
										}
										double percentageElves = 0;
										if (population == 0) {
											percentageElves = 1;
										} else {
											percentageElves = (double) elvesNumber/population;
										}
										if (percentageElves < 0.25 && mapViewSector.getBurn()) {
											burn = true;
										} else if (percentageElves > 0.5 && mapViewSector.getGrow()) {
											grow = true;
										}
									}
									// The overlay follows from the improve flag and the burn or
									// grow choice. A sector that cannot be improved and neither
									// burns nor grows gets no overlay.
									int improveTerrainId = -1;
									if (mapViewSector.getImprove()) {
										if (burn) {
											improveTerrainId =  5310;
										} else if (grow) {
											improveTerrainId =  5360;
										} else {
											improveTerrainId =  5350;
										}
									} else {
										if (burn) {
											improveTerrainId =  5300;
										} else if (grow) {
											improveTerrainId =  5370;
										}
									}
									if (improveTerrainId != -1) {
										canvas.drawBitmap(getScaledBitmap(improveTerrainId), null, bitmapMapping, null);
									}
								}
							} else {
								// The settlement's own project is on this sector, so the project
								// type chooses the overlay. Types 5, 4 and 1 each map to their own
								// id.
								int improveTerrainId = -1;
								int terrainProjectType = project.getType();
								if (terrainProjectType == 5) {
									improveTerrainId = 5320;
								} else if (terrainProjectType == 4) {
									improveTerrainId = 5340;
								} else if (terrainProjectType == 1) {
									improveTerrainId = 5330;
								}
								canvas.drawBitmap(getScaledBitmap(improveTerrainId), null, bitmapMapping, null);
							}
						}
					}
				} else {
					// Sectors missing from the grid or not explored get this single bitmap and
					// none of the other layers.
					canvas.drawBitmap(getScaledBitmap(5240), null, bitmapMapping, null);
				}
			}
		}
	}
	
	// Draw current map bitmap onto the canvas
	public void drawMap(Canvas canvas) {
		// Clears to black, then copies the buffer that drawBitmap1 marks as shown at the scroll
		// offset. Moving by pixels therefore needs no repaint of the bitmap.
		canvas.drawColor(getResources().getColor(R.color.black));
		if (drawBitmap1) {
			canvas.drawBitmap(bitmap1[zoomLevel], bitmapPosition[zoomLevel].x, bitmapPosition[zoomLevel].y, null);
		} else {
			canvas.drawBitmap(bitmap2[zoomLevel], bitmapPosition[zoomLevel].x, bitmapPosition[zoomLevel].y, null);
		}
	}
	
	// Get map level
	public int getMapLevel() {
		return mapLevel;		
	}
	
	// Get current zoom level
	public int getZoomLevel() {
		return zoomLevel;
	}
	
	// Get path finder sector for calculating move sequence
	private Sector getPathfinderStartSector() {
		// Walks the queued move sequence of the army or fleet from its current sector to find
		// where the queue ends. That end is where new path steps must start. Digits 1 to 8 step
		// clockwise from +Y: 1 is +Y, 3 is +X, 5 is -Y, 7 is -X, and the even digits are the
		// diagonals between them. The digit 0 and any other character do not move. For example,
		// start (5,5) with "123" ends at (7,7). The sector is copied, so the setters leave the
		// object's own sector untouched. Any other status returns null.
		Sector startSector = null;
		String moveSequence = null;
		if (status == STATUS_ARMY || status == STATUS_ARMY_MOVE) {
			Army a = GeneralMethods.getArmy();
			moveSequence = a.getMoveSequence();
			startSector = new Sector(a.getSector().getX(), a.getSector().getY());
		} else if (status == STATUS_FLEET || status == STATUS_FLEET_MOVE) {
			Fleet f = GeneralMethods.getFleet();
			moveSequence = f.getMoveSequence();
			startSector = new Sector(f.getSector().getX(), f.getSector().getY());
		}
		if (moveSequence != null) {
			while (moveSequence.length() > 0) {
				String nextMove = moveSequence.substring(0, 1);
				if (nextMove.equals("0")) {
					
				} else if (nextMove.equals("1")) {
					startSector.setY(startSector.getY() + 1);				
				} else if (nextMove.equals("2")) {
					startSector.setX(startSector.getX() + 1);
					startSector.setY(startSector.getY() + 1);
				} else if (nextMove.equals("3")) {
					startSector.setX(startSector.getX() + 1);
				} else if (nextMove.equals("4")) {
					startSector.setX(startSector.getX() + 1);
					startSector.setY(startSector.getY() - 1);
				} else if (nextMove.equals("5")) {
					startSector.setY(startSector.getY() - 1);
				} else if (nextMove.equals("6")) {
					startSector.setX(startSector.getX() - 1);
					startSector.setY(startSector.getY() - 1);
				} else if (nextMove.equals("7")) {
					startSector.setX(startSector.getX() - 1);				
				} else if (nextMove.equals("8")) {
					startSector.setX(startSector.getX() - 1);
					startSector.setY(startSector.getY() + 1);
				}
				// Drops the first character on each pass. The else branch handles the last
				// character.
				if (moveSequence.length() > 1) {
					moveSequence = moveSequence.substring(1);
				} else {
					moveSequence = "";
				}
			}
		}
		return startSector;
	}
	
	// Select scaled bitmap from map resources
	public static Bitmap getScaledBitmap(int terrainId) {
		// Shared terrain graphics are looked up with empire id -1.
		return getScaledBitmap(-1, terrainId);
	}
	
	// Select scaled bitmap object from map resources
	public static Bitmap getScaledBitmap(int empireId, int objectId) {
		// Empire id -1 reads the shared map graphics. Any other empire id reads that empire's own
		// graphics table, keyed by object id.
		Bitmap result = null;
		if (empireId == -1) {
			result = MainActivity.AppLayoutMemory.mapGraphics.get(objectId);
		} else {
			result = MainActivity.AppWorldMemory.empireGraphics.get(empireId).get(objectId);
		}
		return result;
	}
	
	// Get map status
	public int getStatus() {
		return status;
	}

	// Check if selected sector is adjacent to another sector
	private boolean isSectorsAdjacent(Sector selected, Sector other) {
		// Adjacent means a distance of at most 1 on both axes, so equal sectors also count.
		return (Math.abs(selected.getX() - other.getX()) <= 1 && Math.abs(selected.getY() - other.getY()) <= 1);
	}
	
	// Check if sector is valid for army or fleet movement
	private boolean isSectorValidForMovement(Sector sector) {
		// Reads the remembered terrain at the sector on the current level, and sectors not in
		// memory are never valid. Flying armies are blocked only by the two rock types. Walking
		// armies are also blocked by high mountains, ocean and sea. Fleets may enter only ocean or
		// sea. Any other status returns false.
		MemoryLocation ml = MainActivity.AppWorldMemory.maps.get(mapLevel).get(sector);
		if (ml != null) {
			TerrainData data = (TerrainData) MainActivity.AppWorldMemory.data.getTerrainData().get(ml.getTerrainId());
			if (status == STATUS_ARMY || status == STATUS_ARMY_MOVE) {
				if (ArmyMethods.isFlying(GeneralMethods.getArmy())) {
					if (data.type.equals("Soft Rock") || data.type.equals("Solid Rock")) {
						return false;
					}
				} else {
					if (data.type.equals("High Mountains") || data.type.equals("Ocean") || data.type.equals("Sea") || data.type.equals("Soft Rock") || data.type.equals("Solid Rock")) {
						return false;
					}
				}
				return true;
			} else if (status == STATUS_FLEET || status == STATUS_FLEET_MOVE) {
				if (data.type.equals("Ocean") || data.type.equals("Sea")) {
					return true;
				}
			}
		}
		return false;
	}
	
	// React on touch down event
	@Override
	public boolean onDown(MotionEvent event) {
		// Stores raw screen coordinates. onSingleTapUp and the zoom-in step turn them into a
		// sector and subtract statusBarHeight from Y.
		position.x = (int) event.getRawX();
		position.y = (int) event.getRawY();
		return true;
	}

	// React on touch fling event
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Not implemented feature
		return false;
	}
	
	// React on touch long press event
	@Override
	public void onLongPress(MotionEvent e) {
		// Not implemented feature
	}

	// React on touch scroll event
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// Subtracting the scroll distances moves the bitmap with the finger. Leaving the update
		// boundaries clamps the position to the edge and records a one-sector shift in each
		// crossed direction. For example, X above right sets shiftSectors.x to 1. The update
		// thread then moves the window and repaints.
		bitmapPosition[zoomLevel].x -= distanceX;
		bitmapPosition[zoomLevel].y -= distanceY;
		if (!bitmapUpdateBoundaries[zoomLevel].contains(bitmapPosition[zoomLevel].x, bitmapPosition[zoomLevel].y)) {
			if (bitmapPosition[zoomLevel].x < bitmapUpdateBoundaries[zoomLevel].left) {
				bitmapPosition[zoomLevel].x = bitmapUpdateBoundaries[zoomLevel].left;
				shiftSectors.x = -1;
			} else if (bitmapPosition[zoomLevel].x > bitmapUpdateBoundaries[zoomLevel].right) {
				bitmapPosition[zoomLevel].x = bitmapUpdateBoundaries[zoomLevel].right;
				shiftSectors.x = 1;
			}
			if (bitmapPosition[zoomLevel].y > bitmapUpdateBoundaries[zoomLevel].bottom) {
				bitmapPosition[zoomLevel].y = bitmapUpdateBoundaries[zoomLevel].bottom;
				shiftSectors.y = 1;
			} else if (bitmapPosition[zoomLevel].y < bitmapUpdateBoundaries[zoomLevel].top) {
				bitmapPosition[zoomLevel].y = bitmapUpdateBoundaries[zoomLevel].top;
				shiftSectors.y = -1;
			}
			updateThread.update = true;
		}
		return true;
	}

	// React on touch show press event
	@Override
	public void onShowPress(MotionEvent e) {
		// Not implemented feature
	}

	// React on touch single tap up event
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// Selecting sector
		int xSectorsIn = (position.x - bitmapPosition[zoomLevel].x)/(sectorSize[zoomLevel] + gridSize[zoomLevel]);
		// Converts the last touch-down point to a local cell. For example, with position.x 200, a
		// bitmap x of -83 and 41 px cells, (200 + 83)/41 = 6, so the sector X is
		// bitmapSectors.left + 6.
		int ySectorsIn = (position.y - bitmapPosition[zoomLevel].y - MainActivity.AppLayoutMemory.statusBarHeight)/(sectorSize[zoomLevel] + gridSize[zoomLevel]);
		final Sector sector = new Sector(bitmapSectors[zoomLevel].left + xSectorsIn, bitmapSectors[zoomLevel].top - ySectorsIn);
		MapViewSector mapViewSector = grids.get(mapLevel).get(sector);
		Log.d(TAG, String.format("Clicked on sector %s %s", MapMethods.getMapName(mapLevel), sector));
		// Taps outside the built grid are ignored.
		if (mapViewSector != null) {
			// At zoom level 0 a tap only zooms in, and the update thread centers level 1 on the
			// tapped cell from position.
			if (zoomLevel == 0) {
				updateThread.zoom = true;
			} else {
				if (status == STATUS_ARMY_MOVE) {
					// A tap on invalid terrain leaves the army's orders as they are.
					if (isSectorValidForMovement(sector)) {
						final Army army = GeneralMethods.getArmy();
						final Sector startSector = getPathfinderStartSector();
						final Sector destSector = sector;
						// Destinations that are neither the army's sector, the queue's end nor
						// adjacent to it go to the pathfinder. Those three cases are edited
						// directly in the else branch.
						if (!destSector.equals(army.getSector()) && !destSector.equals(startSector) && !isSectorsAdjacent(destSector, startSector)) {
							// The pathfinder runs on a worker thread behind a non-cancelable
							// progress dialog. The worker recomputes the queue end itself, appends
							// the found sequence, rebuilds the path, flags a repaint and posts
							// updateObjectText to the UI thread.
							final ProgressDialog progressDialog = ProgressDialog.show(context, "", "Calculating path. Please wait!", true, false);
							new Thread(new Runnable() {
								@Override
								public void run() {
									Date date1 = new Date();
									Sector startSector = getPathfinderStartSector();
									Log.d(TAG, String.format("Calculating path between sectors %s and %s", startSector, destSector));
									String newMoveSequence  = PathfinderArmy.findPathSequence(MainActivity.AppWorldMemory.world, MainActivity.AppWorldMemory.empire, army, true, true, startSector, destSector, MainActivity.AppWorldMemory.world.getMaps().get(mapLevel), MainActivity.AppWorldMemory.maps.get(mapLevel));
									if (army.getMoveSequence() != null) {
										army.setMoveSequence(army.getMoveSequence() + newMoveSequence);
									} else {
										army.setMoveSequence(newMoveSequence);
									}
									Date date2 = new Date();
									Log.d(TAG, "Finished calculating path");
									Log.d(TAG, String.format("Processing time: %.3f seconds", (date2.getTime() - date1.getTime())/1000.0d));
									updateMovementPath();
									updateThread.update = true;
									post(new Runnable() {
										@Override
										public void run() {
											((MapActivity)context).updateObjectText();
										}
									});
									progressDialog.dismiss();
								}
							}).start();
						} else {
							// Tapping the army's own sector clears the whole queue. Tapping the
							// queue's end removes its last step. Tapping an adjacent cell appends
							// the single direction from the queue's end to it.
							if (destSector.equals(army.getSector())) {
								army.setMoveSequence("");
							} else if (destSector.equals(startSector)) {
								army.setMoveSequence(army.getMoveSequence().substring(0, army.getMoveSequence().length() - 1));
							} else if (isSectorsAdjacent(destSector, startSector)) {
								army.setMoveSequence(army.getMoveSequence() + MapMethods.calculateDirection(startSector, destSector));
							}
							updateMovementPath();
							updateThread.update = true;
						}
						((MapActivity)context).removeEventListItem(1003, army);
						((MapActivity)context).updateObjectText();
					}
				} else if (status == STATUS_SETTLEMENT_IMPROVE) {
					// Improvement is allowed only within the sight range of the settlement type
					// and with line of sight from the selected sector. Both failures show the same
					// error dialog.
					Settlement settlement = GeneralMethods.getSettlement();
					if (MapMethods.calculateRange(sector, settlement.getSector()) <= SettlementData.sight[settlement.getTypeInt()]) {
						if (MapMethods.lineOfSight(MainActivity.AppWorldMemory.world, MainActivity.AppWorldMemory.empire.getId(), selectedSector, sector, mapLevel, false)) {
							ImproveSectorDialog dialog = new ImproveSectorDialog(context, mapLevel, sector);
							dialog.setOwnerActivity(((MapActivity)context));
							dialog.show();
						} else {
							new TextDialog(context, R.string.dText_error_headerOrderFailed, R.string.dText_error_textImproveSector, 1651, false).show();
						}
					} else {
						new TextDialog(context, R.string.dText_error_headerOrderFailed, R.string.dText_error_textImproveSector, 1651, false).show();
					}
				} else if (mapViewSector.isExplored()) {
					// Outside the two order modes, a tap on an explored sector opens its detail
					// dialog. Unexplored sectors do nothing.
					SectorDialog dialog = new SectorDialog(context, mapLevel, sector);
					dialog.setOwnerActivity(((MapActivity)context));
					dialog.show();
				}
			}
		}
		return true;
	}
	
	// React on touch event
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {	
		// Both touch paths feed the same detector, which calls back into onDown, onScroll and
		// onSingleTapUp.
		return gestureDetector.onTouchEvent(motionEvent);
	}

	// React on touch event
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}
	
	// Select sector
	public void selectSector(Sector selectedSector) {
		// Clears the flag on both levels, because the previous selection may sit on either one.
		// The new sector must exist in the grid of the current level.
		if (this.selectedSector != null) {
			if (grids.get(0).containsKey(this.selectedSector)) {
				grids.get(0).get(this.selectedSector).setSelected(false);
			}
			if (grids.get(1).containsKey(this.selectedSector)) {
				grids.get(1).get(this.selectedSector).setSelected(false);
			}
		}
		this.selectedSector = selectedSector;
		if (this.selectedSector != null) {
			grids.get(mapLevel).get(this.selectedSector).setSelected(true);
		}
		updateThread.update = true;
	}
	
	// Set map level
	public void setMapLevel(int mapLevel) {
		// Only stores the level. No repaint is flagged here, unlike in nextMapLevel.
		this.mapLevel = mapLevel;	
	}
	
	// Set map status
	public void setStatus(int status) {
		// Neither rebuilds the movement path nor repaints. updateMovementPath and drawBitmap read
		// status the next time they run.
		this.status = status;
	}
	
	// React on surface change
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}
	
	// React on surface created callback
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A fresh thread is made each time the surface returns. Both threads are daemons, and the
		// update thread starts with a full repaint pending.
		if (!drawThread.isAlive()) {
			drawThread = new DrawThread(this);
			drawThread.setDaemon(true);
			drawThread.run = true;
			drawThread.start();
		}
		if (!updateThread.isAlive()) {
			updateThread = new UpdateThread(this);
			updateThread.setDaemon(true);
			updateThread.run = true;
			updateThread.update = true;
			updateThread.start();
		}
	}
	
	// React on surface destroyed callback
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Stops both loops and waits for them to end, retrying the joins if interrupted. The
		// update thread's wait loop also checks run, so it can finish.
		if (updateThread.isAlive()) {
			updateThread.run = false;
		}
		if (drawThread.isAlive()) {
			drawThread.run = false;
		}
		boolean retry = true;
		while (retry) {
			try {
				updateThread.join();
				drawThread.join();
				retry = false;
			} catch (InterruptedException e) {
			}
		}
	}
	
	// Update map view
	public void update() {
		updateThread.update = true;
	}
	
	// Update map bitmap
	private void updateBitmap() {
		// After a scroll, copies the shown buffer into the hidden one shifted by one cell and
		// paints only the newly exposed column or row. Otherwise it repaints the whole window.
		// Either way it paints the hidden buffer and then flips drawBitmap1.
		Log.d(TAG, "Updating bitmap");
		if (shiftSectors.x != 0 || shiftSectors.y != 0) {
			Point shiftPixels = new Point();
			Rect updateSectors = null;
			if (shiftSectors.x != 0) {
				// A shiftSectors.x of 1 moves the window one sector toward smaller X and pulls
				// bitmapPosition back one cell, so the picture stays where the finger left it. The
				// copy is then offset by plus one cell and column 0 is repainted. A shift of -1
				// repaints the last column instead.
				bitmapSectors[zoomLevel].left -= shiftSectors.x;
				bitmapSectors[zoomLevel].right -= shiftSectors.x;
				shiftPixels.x = shiftSectors.x*(sectorSize[zoomLevel] + gridSize[zoomLevel]);
				bitmapPosition[zoomLevel].x -= shiftPixels.x;
				if (shiftSectors.x > 0) {
					// These Rects follow drawBitmap's convention, with top as the last row and
					// bottom as the first. So (0, height, 0, 0) means column 0 over all rows.
					updateSectors = new Rect(0, bitmapSectorSize[zoomLevel].y, shiftSectors.x - 1, 0);
				} else {
					updateSectors = new Rect(bitmapSectorSize[zoomLevel].x + shiftSectors.x, bitmapSectorSize[zoomLevel].y, bitmapSectorSize[zoomLevel].x - 1, 0);
				}
			}
			Rect updateSectors2 = null;
			if (shiftSectors.y != 0) {
				// A shiftSectors.y of 1 raises the window's top Y by one and repaints row 0. A
				// shift of -1 lowers it and repaints the last row.
				bitmapSectors[zoomLevel].top += shiftSectors.y;
				bitmapSectors[zoomLevel].bottom += shiftSectors.y;
				shiftPixels.y = shiftSectors.y*(sectorSize[zoomLevel] + gridSize[zoomLevel]);
				bitmapPosition[zoomLevel].y -= shiftPixels.y;
				if (shiftSectors.y > 0) {
					updateSectors2 = new Rect(0, shiftSectors.y - 1, bitmapSectorSize[zoomLevel].x, 0);
				} else {
					updateSectors2 = new Rect(0, bitmapSectorSize[zoomLevel].y - 1, bitmapSectorSize[zoomLevel].x, bitmapSectorSize[zoomLevel].y + shiftSectors.y);
				}
			}			
			// The source is the full buffer, and the destination is the same size moved by the
			// pixel shift. The part pushed outside the buffer is clipped, and the exposed strip is
			// then painted by drawBitmap.
			Rect shiftRect = new Rect(bitmapSize[zoomLevel]);
			shiftRect.offset(shiftPixels.x, shiftPixels.y);
			if (drawBitmap1) {			
				Canvas canvas = new Canvas(bitmap2[zoomLevel]);
				canvas.drawColor(getResources().getColor(R.color.black));
				canvas.drawBitmap(bitmap1[zoomLevel], bitmapSize[zoomLevel], shiftRect, null);
				if (updateSectors != null) {
					drawBitmap(canvas, updateSectors);
				}
				if (updateSectors2 != null) {
					drawBitmap(canvas, updateSectors2);
				}
				drawBitmap1 = false;
			} else {
				Canvas canvas = new Canvas(bitmap1[zoomLevel]);
				canvas.drawColor(getResources().getColor(R.color.black));
				canvas.drawBitmap(bitmap2[zoomLevel], bitmapSize[zoomLevel], shiftRect, null);
				if (updateSectors != null) {
					drawBitmap(canvas, updateSectors);
				}
				if (updateSectors2 != null) {
					drawBitmap(canvas, updateSectors2);
				}
				drawBitmap1 = true;
			}
			// Reset, so the next request without a scroll takes the full-repaint branch.
			shiftSectors.x = 0;
			shiftSectors.y = 0;
		} else {
			if (drawBitmap1) {			
				Canvas canvas = new Canvas(bitmap2[zoomLevel]);
				canvas.drawColor(getResources().getColor(R.color.black));
				// Covers rows and columns 0 through the window size, in drawBitmap's bottom-to-top
				// convention.
				Rect drawSectors = new Rect(0, bitmapSectorSize[zoomLevel].y, bitmapSectorSize[zoomLevel].x, 0);
				drawBitmap(canvas, drawSectors);
				drawBitmap1 = false;
			} else {
				Canvas canvas = new Canvas(bitmap1[zoomLevel]);
				canvas.drawColor(getResources().getColor(R.color.black));
				Rect drawSectors = new Rect(0, bitmapSectorSize[zoomLevel].y, bitmapSectorSize[zoomLevel].x, 0);
				drawBitmap(canvas, drawSectors);
				drawBitmap1 = true;
			}
		}
	}

	// Update grid sizes depending on the grid option
	public void updateGridSizes() {
		// With option 4 on, per-zoom grid widths are loaded from resources, replacing the array.
		// With it off, they are zeroed. In initialize, all sizes, boundaries and positions are
		// derived after this call.
		if (GeneralMethods.isOptionTrue(4)) {
			gridSize = context.getResources().getIntArray(R.array.gridSizes);
		} else {
			for (int i = 0; i < zoomLevels; i++) {
				gridSize[i] = 0;				
			}
		}
	}
	
	// Update map data structure
	public void updateMaps() {
		// Rebuilds both grids from scratch for every sector inside the memory bounds. Each sector
		// receives whether it is the selected sector and the current status.
		Log.d(TAG, "Updating maps");
		surface.clear();
		netherworld.clear();
		calculateMapSectors();
		for (int y = mapSectors.top; y >= mapSectors.bottom; y--) {
			for (int x = mapSectors.left; x <= mapSectors.right; x++) {
				for (int i = 0; i < grids.size(); i++) {
					Sector sector = new Sector(x, y);
					MapViewMethods.updateMapViewSector(grids.get(i), i, sector, selectedSector != null && selectedSector.equals(sector), status);
				}
			}
		}
	}
	
	// Update map view data map
	public void updateMapViewSector(int level, Sector sector) {
		// Refreshes one sector on one level without rebuilding the rest of the grid.
		MapViewMethods.updateMapViewSector(grids.get(level), level, sector, selectedSector != null && selectedSector.equals(sector), status);
	}
	
	// Update movement path
	public void updateMovementPath() {
		// Decodes the queue the same way as getPathfinderStartSector, adding every stepped-to
		// sector to movementPath, including a repeat for a 0. While move points stay above zero,
		// each step also counts toward nextTurnsMovement and pays its cost. For example, 3 points
		// with steps costing 2 count two steps (3 to 1, then 1 to -1) and stop counting at the
		// third.
		Log.d(TAG, "Updating movement path");
		movementPath.clear();
		nextTurnsMovement = 0;
		String moveSequence = null;
		int movePoints = -1;
		Sector startSector = null;
		if (status == STATUS_ARMY || status == STATUS_ARMY_MOVE) {
			Army a = GeneralMethods.getArmy();
			moveSequence = a.getMoveSequence();
			movePoints = a.getMovePoints();
			startSector = new Sector(a.getSector().getX(), a.getSector().getY());
		} else if (status == STATUS_FLEET || status == STATUS_FLEET_MOVE) {
			Fleet f = GeneralMethods.getFleet();
			moveSequence = f.getMoveSequence();
			movePoints = f.getMovePoints();
			startSector = new Sector(f.getSector().getX(), f.getSector().getY());
		}	
		// An empty queue, or a status without an army or fleet, leaves the path empty and
		// nextTurnsMovement at 0.
		if (moveSequence == null || moveSequence.equals("")) {
			return;
		}
		while (moveSequence.length() > 0) {
			String nextMove = moveSequence.substring(0, 1);
			if (nextMove.equals("0")) {
				
			} else if (nextMove.equals("1")) {
				startSector.setY(startSector.getY() + 1);				
			} else if (nextMove.equals("2")) {
				startSector.setX(startSector.getX() + 1);
				startSector.setY(startSector.getY() + 1);
			} else if (nextMove.equals("3")) {
				startSector.setX(startSector.getX() + 1);
			} else if (nextMove.equals("4")) {
				startSector.setX(startSector.getX() + 1);
				startSector.setY(startSector.getY() - 1);
			} else if (nextMove.equals("5")) {
				startSector.setY(startSector.getY() - 1);
			} else if (nextMove.equals("6")) {
				startSector.setX(startSector.getX() - 1);
				startSector.setY(startSector.getY() - 1);
			} else if (nextMove.equals("7")) {
				startSector.setX(startSector.getX() - 1);				
			} else if (nextMove.equals("8")) {
				startSector.setX(startSector.getX() - 1);
				startSector.setY(startSector.getY() + 1);
			}
			movementPath.add(new Sector(startSector.getX(), startSector.getY()));
			if (movePoints > 0) {
				nextTurnsMovement++;
				if (status == STATUS_ARMY || status == STATUS_ARMY_MOVE) {	
					Army a = GeneralMethods.getArmy();
					// The army's cost depends on the location stepped into on the army's level.
					// The fleet's cost is computed without the sector.
					Location l = MainActivity.AppWorldMemory.world.getMaps().get(a.getLevel()).get(startSector);
					movePoints -= MovementMethods.getMoveCost(MainActivity.AppWorldMemory.empire, a, l);	
				} else if (status == STATUS_FLEET || status == STATUS_FLEET_MOVE) {
					Fleet f = GeneralMethods.getFleet();
					movePoints -= MovementMethods.getMoveCostFleet(MainActivity.AppWorldMemory.world, f);
				}	
			}
			if (moveSequence.length() > 1) {
				moveSequence = moveSequence.substring(1);
			} else {
				moveSequence = "";
			}
		}
	}

	// Map surface draw thread
	private class DrawThread extends Thread {

		private SurfaceHolder surfaceHolder;
		private MapView mapView;
		// The flags are set from other threads and polled in busy loops, so they are volatile.
		private volatile boolean run;
		private volatile boolean update;
		
		public DrawThread(MapView archeopsMapView) {
			mapView = archeopsMapView;
			surfaceHolder = mapView.getHolder();
		}
		
		/**
		 * Loops without sleeping. While update is set, it redraws on every pass, which shows
		 * scroll offsets as they change. It clears its own flag only after a frame once the update
		 * thread has work, which lets that thread proceed.
		 */
		@Override
		public void run() {
			while (this.run) {
				if (this.update) {
					Canvas c = surfaceHolder.lockCanvas();
					// lockCanvas gives null when the surface is not ready, and that frame is
					// skipped.
					if (c != null) {
						mapView.drawMap(c);
						surfaceHolder.unlockCanvasAndPost(c);
					}
					if (updateThread.update || updateThread.zoom) {
						this.update = false;
					}
				}
			}
		}
	}
	
	// Update bitmap thread
	private class UpdateThread extends Thread {
		
		private MapView mapView;
		private volatile boolean run;
		private volatile boolean update;
		private volatile boolean zoom;
		
		public UpdateThread(MapView mapView) {
			this.mapView = mapView;
		}

		/**
		 * Waits for the draw thread to pause, then zooms if asked, rebuilds the hidden buffer and
		 * turns drawing back on. Zooming in from level 0 centers on the last touch point. Zooming
		 * out centers on the cell at the middle of the bitmap, corrected by centerSectorOffset. In
		 * both cases the window of the new level is recomputed.
		 */
		@Override
		public void run() {
			while (this.run) {
				if (update || zoom) {
					// A busy wait that also ends when run is cleared, so surfaceDestroyed can join
					// this thread.
					while (drawThread.update && this.run) {
						
					}
					if (this.zoom) {
						Sector centerSector = null;
						int xSectorsIn;
						int ySectorsIn;
						if (zoomLevel == 0) {
							xSectorsIn = (position.x - bitmapPosition[zoomLevel].x)/(sectorSize[zoomLevel] + gridSize[zoomLevel]);
							ySectorsIn = (position.y - bitmapPosition[zoomLevel].y - MainActivity.AppLayoutMemory.statusBarHeight)/(sectorSize[zoomLevel] + gridSize[zoomLevel]);
							centerSector = new Sector(bitmapSectors[zoomLevel].left + xSectorsIn, bitmapSectors[zoomLevel].top - ySectorsIn);
							zoomLevel = 1;
						} else {
							xSectorsIn = bitmapSize[zoomLevel].centerX()/(sectorSize[zoomLevel] + gridSize[zoomLevel]);
							ySectorsIn = (bitmapSize[zoomLevel].centerY() - MainActivity.AppLayoutMemory.statusBarHeight)/(sectorSize[zoomLevel] + gridSize[zoomLevel]) - centerSectorOffset[zoomLevel];
							centerSector = new Sector(bitmapSectors[zoomLevel].left + xSectorsIn, bitmapSectors[zoomLevel].top - ySectorsIn);
							zoomLevel = 0;
						}
						Log.d(TAG, "New zoom level: " + zoomLevel);
						mapView.calculateBitmapSectors(centerSector);
					}
					mapView.updateBitmap();
					// Both flags are cleared only after the repaint. Drawing then resumes with the
					// newly painted buffer shown.
					this.zoom = false;
					this.update = false;
					drawThread.update = true;
				}
			}
		}

	}
	
}
