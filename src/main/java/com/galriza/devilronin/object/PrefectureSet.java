/*
 * Keeps prefectures in a table keyed by name and links them in both directions by writing each
 * one's name into the other's slot, with N=0, E=1, S=2, W=3 as slot indices.
 */
package com.galriza.devilronin.object;

import java.util.Enumeration;
import java.util.Hashtable;

public class PrefectureSet {
	public final int DIR_N = 0, DIR_E = 1, DIR_S = 2, DIR_W = 3;
	// opposite direction for each of N, E, S, W
	public final int[] REVERSE_DIR = {DIR_S, DIR_W, DIR_N, DIR_E};
	public Hashtable<String, Prefecture> nodes;
	
	/**
	 * putAll copies the entries into a new table, so adding to either table later does not affect
	 * the other, but both tables hold the same Prefecture objects.
	 */
	public PrefectureSet(Hashtable<String, Prefecture> htPrefNodes) {
		nodes = new Hashtable<String, Prefecture>();
		nodes.putAll(htPrefNodes);
	}
	
	public PrefectureSet() {
		nodes = new Hashtable<String, Prefecture>();
		nodes.clear();
	}
	
	public Hashtable<String, Prefecture> getNodes() { return nodes; }
	public void setNodes(Hashtable<String, Prefecture> htPrefNodes) {
		nodes.clear();
		nodes.putAll(htPrefNodes);
	}
	
	public Prefecture getNode(String nodeName) {
		// Checks for null first because Hashtable rejects null keys; an unknown or null name
		// yields null.
		if ((nodes != null) && (nodeName != null) && (nodes.containsKey(nodeName))) return nodes.get(nodeName);
		else return null;
	}
	
	/**
	 * Keyed by the prefecture's name, so adding a second prefecture with the same name replaces
	 * the first.
	 */
	public void addNode(Prefecture pfNew) { nodes.put(pfNew.getName(), pfNew); }
	/**
	 * addLink's result is ignored, so if one slot is already taken, that side keeps its old link
	 * while the other side still gets the new one.
	 */
	public void connectNodes(Prefecture pfSrc, int dirSrc, Prefecture pfDest, int dirDest) {
		pfSrc.addLink(pfDest.getName(), dirSrc);
		pfDest.addLink(pfSrc.getName(), dirDest);
	}
	/**
	 * For example, connectNodes(a, DIR_E, b) puts b in a's slot 1 and a in b's slot REVERSE_DIR[1]
	 * = 3.
	 */
	public void connectNodes(Prefecture pfSrc, int dirSrc, Prefecture pfDest) {
		connectNodes(pfSrc, dirSrc, pfDest, REVERSE_DIR[dirSrc]);
	}
	public void disconnectNodes(Prefecture pfA, Prefecture pfB) {
		pfA.removeLink(pfB.getName());
		pfB.removeLink(pfA.getName());
	}
	public void linkNodeNames(String srcName, int dirSrc, String destName, int dirDest) {
		// Does nothing unless both names are registered.
		if ((getNode(srcName) != null) && (getNode(destName) != null)) {
			getNode(srcName).addLink(getNode(destName).getName(), dirSrc);
			getNode(destName).addLink(getNode(srcName).getName(), dirDest);
		}
	}
	public void linkNodeNames(String srcName, int dirSrc, String destName) {
		linkNodeNames(srcName, dirSrc, destName, REVERSE_DIR[dirSrc]);
	}
	
	public void clear() { nodes.clear(); }
	public Enumeration<Prefecture> getEnumeration() { return nodes.elements(); }
}
