/*
 * Table model listing flavors from a FlavorRepository with install, name, provider and version
 * columns. loadFlavors picks rows by mode: with installedOnly it lists repository entries that
 * match installed pool roots, otherwise repository entries not yet in the pool. Edits to column 0
 * toggle each row's installed flag.
 */
package com.miretra.assemblies.seaview.any;

import com.miretra.assemblies.seaview.any.FlavorRepository.AvailableFlavor;
import com.miretra.runner.Flavor;
import com.miretra.runner.FlavorVersion;
import com.miretra.runner.ItemList;
import com.miretra.widgets.table.RowTableModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Table model for flavors.
 */
public class FlavorTableModel extends RowTableModel {

	private final ItemList flavorPool;
	private final boolean installedOnly;
	private final FlavorVersion selectedFlavor;

	public FlavorTableModel(ItemList flavorPool, boolean installedOnly, FlavorVersion selectedFlavor) {
		super(true);
		
		this.flavorPool = flavorPool;
		this.installedOnly = installedOnly;
		this.selectedFlavor = selectedFlavor;
		
		this.addColumn(new InstallColumn(this));
		this.addColumn(new NameColumn(this));
		this.addColumn(new ProviderColumn(this));
		this.addColumn(new VersionColumn(this));

	}

	public void loadFlavors(FlavorRepository flavorRepository) {

		// fill a table with available flavors
		List<AvailableFlavor> flavors = new ArrayList<AvailableFlavor>();
		
		// With no repository the table is emptied, since setRows receives the empty list.
		if (flavorRepository != null) {
			if (installedOnly) {
				// A null pool gives no rows here. The other branch needs flavorPool to be
				// non-null.
				for (int i = 0; (flavorPool != null) && (i < flavorPool.rootCount()); i++) {
					Flavor installedFlavor = flavorPool.getRoot(i);
					AvailableFlavor af = flavorRepository.findFlavor(installedFlavor.getName());
					if (af != null) {
						// An installed root is listed when nothing is selected and compareVersion
						// of the repository version against the installed one is positive, or when
						// it is the selected flavor by name; listed rows start ticked.
						if ((selectedFlavor == null && af.version.compareVersion(installedFlavor.getVersion()) > 0) 
							|| (selectedFlavor != null && af.name.equals(selectedFlavor.name))) {
							af.installed = true; 
							flavors.add(af);
						}
					}
				}
			} else {
				for (int i = 0; i < flavorRepository.size(); i++) {
					AvailableFlavor af = flavorRepository.getFlavor(i);
					// Skips flavors already present as pool roots; of the rest, only the selected
					// one starts ticked.
					if (flavorPool.findRoot(af.name) == null) {
						if (selectedFlavor != null && af.name.equals(selectedFlavor.name)) {
							af.installed = true;
						}
						flavors.add(af);
					}
				}
			}
		}
		this.setRows(flavors);
	}	
	
	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
	 */
	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		if (columnIndex == 0 && (aValue instanceof Boolean)) {
			AvailableFlavor af = (AvailableFlavor) this.getRow(rowIndex);
			// Flips the flag instead of copying aValue, so each checkbox edit inverts the current
			// state before the row is redrawn.
			af.installed = !af.installed;
			this.fireTableRowsUpdated(rowIndex, rowIndex);
		}
	}
}
