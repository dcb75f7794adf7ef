/*
 * Tracks the enemy quota for one scenic stage: how many enemies in total, how many may be active
 * at once, and running counts of active and remaining enemies.
 */
package com.galriza.devilronin.object;

public class Scenic {
	private String sceneName;
	private String enemyType;
	private int enemyCount;
	private int maxActive;
	private int enemiesActive;
	private int enemiesRemain;
	
	public Scenic(String scene, String enemy, int count, int maxcnt) {
		sceneName = new String(scene);
		enemyType = new String(enemy);
		enemyCount = count;
		maxActive = maxcnt;
		enemiesActive = 0;
		enemiesRemain = enemyCount;
	}

	public String getSceneName() { return sceneName; }
	public String getEnemyType() { return enemyType; }
	public int getEnemyCount() { return enemyCount; }
	public int getEnemyMax() { return maxActive; }
	public int getEnemiesActive() { return enemiesActive; }
	public int getEnemiesRemain() { return enemiesRemain; }
	
	public void setSceneName(String newName) { sceneName = new String(newName); }
	public void setEnemyType(String newType) { enemyType = new String(newType); }	
	public void setEnemyCount(int newCount) { enemyCount = newCount; }
	public void setEnemyMax(int newMax) { maxActive = newMax; }
	public void setEnemiesActive(int newActive) { enemiesActive = newActive; }
	public void setEnemiesRemain(int newCount) { enemiesRemain = newCount; }
	
	/**
	 * Zeroes the active count and sets remaining back to the full enemy count, the same state the
	 * constructor creates, so a replayed stage starts fresh.
	 */
	public void reset() {
		enemiesActive = 0;
		enemiesRemain = enemyCount;
	}
}
