package com.miretra.assemblies.seaview.any;

import com.miretra.assemblies.seaview.LanguagePack;
import com.miretra.runner.Flavor;
import com.miretra.runner.ImageSpec;
import com.miretra.runner.module.ModuleNode;
import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.hiView.ModelTree;
import com.miretra.foundation.hiView.TypedNode;
import com.miretra.foundation.hiView.nodes.FileNode;
import com.miretra.foundation.hiView.nodes.FolderNode;
import com.miretra.foundation.layering.LayeringContext;
import com.miretra.foundation.layering.Pattern;
import com.miretra.foundation.layering.TextPattern;
import com.miretra.foundation.layering.runtime.CellMetaNode;
import com.miretra.foundation.layering.runtime.WrappedNode;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.naming.NamingContext;
import com.miretra.util.naming.NamingException;
import com.miretra.util.naming.QualifiedName;
import com.miretra.util.naming.ResolvedName;
import com.miretra.util.naming.SeparatorNaming;
import com.miretra.util.display.DisplayHelper;
import com.miretra.widgets.icons.IconProvider;

import java.util.List;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;

/**
 * Naming and layering support based on the current flavor.
 * 
 */
public class FlavorNamer implements LayeringContext, NamingContext, DisplayHelper {

	// the language pack, flavor and name scheme
	private final LanguagePack languagePack;

    private Flavor flavor;

    private SeparatorNaming nameSeparator;

	/**
	 * setFlavor does not read languagePack, so calling it before languagePack is assigned is harmless. It
	 * leaves the '@' separator in place.
	 */
	FlavorNamer (LanguagePack languagePack) {
		
		this.setFlavor((Flavor)null);
		this.languagePack = languagePack;
		
	}

	void setFlavor(Flavor flavor) {
        if(HeadwayLogger.canLog())
        HeadwayLogger.info(" Setting currentFlavor to " + flavor);
        this.flavor = flavor;
        // '@' is the separator while no flavor is loaded. getSeparatorChar repeats this fallback,
        // so keep the two in step.
        char sep = flavor == null ? '@' : flavor.getModuleSeparator();
        this.nameSeparator = new SeparatorNaming(sep);
    }

    public Flavor getFlavor() {
    	return flavor;
    }

    /**
     * The layering the current flavor defines, or null while no flavor is set.
     */
    FlavorNamer getLayering() {
        return flavor == null ? null : this;
    }

    /**
     * The layer specs of the current flavor: its module types with their icons.
     */
    List<String[][]> toSpecs() {
        return flavor.getModuleIcons();
    }

    /**
	 * Returns the flavor icon pertaining to the specified type name. If no
	 * flavor has been set, a placeholder icon is returned.
	 * 
	 * @param typeName
	 *            e.g., "package"
	 */
    public ImageIcon flavorIcon(String typeName, IconProvider icons, boolean allowGenericIfNotVisible) {
        
        // Before a flavor is loaded this returns an icon built from a placeholder path instead of
        // failing.
        if (flavor == null)
            return new ImageIcon ("flavor-not-loaded/" + typeName);

        ImageSpec spec = flavor.getVirtualType (typeName);
        
        // A hidden virtual type gets the generic module icon only when the caller allows it.
        // Otherwise its own image is still used.
        if (spec != null && !spec.visible && allowGenericIfNotVisible) {
        	
            return languagePack.getAppContext().getIconProvider().getIcon("gen/module_general.gif").getImageIcon();
        
        }
        
        // A type with no virtual spec uses "<typeName>.gif" under the flavor's directory, e.g.
        // "package" gives "package.gif".
        String imageName = (spec != null ? spec.imageName() : typeName + ".gif");

        return icons.getIcon(flavor.getDirName() + "/" + imageName).getImageIcon();
        
    }

    /**
     * All naming calls delegate to the scheme that setFlavor rebuilds, so they follow the current
     * flavor's separator.
     */
    @Override
	public ResolvedName resolveName(QualifiedName unqualName) throws NamingException {
        return nameSeparator.resolveName(unqualName);
    }

    @Override
    public QualifiedName getRootName() {
        return nameSeparator.getRootName();
    }

    @Override
    public QualifiedName getNameFor(String fullyQualifiedName) {
        return nameSeparator.getNameFor(fullyQualifiedName);
    }

    @Override
    public String getSeparatorText() {
        return nameSeparator.getSeparatorText();
    }

    @Override
    public String getRootLabel() {
        return nameSeparator.getRootLabel();
    }

    @Override
    public String getPathText() {
        return nameSeparator.getPathText();
    }

    @Override
    public int getSeparatorCode() {
        return nameSeparator.getSeparatorCode();
    }

    @Override
    public String toDisplayName(QualifiedName qualifiedName) {
        return nameSeparator.toDisplayName(qualifiedName);
    }

    @Override
    public char getSeparatorChar() {
        return flavor == null ? '@' : flavor.getModuleSeparator();
    }

    @Override
    public QualifiedName identityName(QualifiedName qualifiedName) {
		// Names need no canonical form here, so each name is its own identity.
		return qualifiedName;
	}

    /**
	 * Describes the pattern text matching a model item, or null if there is
	 * none or no flavor has been set.
	 * 
	 * @param item
	 *            a model item
	 */
    @Override
	public String describeItem(CodeNode item) {
		
		// A layer cell is described by its source pattern with '?' shown as '*'. This works even
		// with no flavor; a cell with no pattern gives null.
		if (item instanceof CellMetaNode) 
	        return (((CellMetaNode)item).getSource().getPattern() == null ? null : ((CellMetaNode)item).getSource().getPattern().getText().replace("?","*"));
		
		// Unwrap before the type checks so a wrapped folder, file or module is described like the
		// node itself.
		if (item instanceof WrappedNode)
		    item = ((WrappedNode)item).node;
	    
	    if (flavor == null)
	        return null;
	    
		if (item instanceof FolderNode) 
			return item.getQualifiedName(false) + flavor.getModuleSeparator() + '*';

		if (item instanceof FileNode) 
			return item.getQualifiedName(false);
		
		if (item instanceof ModuleNode) {

			StringBuffer a_name = new StringBuffer();
			a_name.append(item.getQualifiedName(false));

			// Only a module with children gets the wildcard suffix; a leaf module is described by
			// its plain name.
			if(item.hasChildren())
				a_name.append(flavor.getModuleSeparator()+"*");

			return a_name.toString();

		}

		// Any other node type gives null, except the root, which is described as "*".
		return item != null && item.isRoot() ? "*" : null;
        
    }

    /**
	 * Describes a fully qualified item name.
	 * <p>
	 * Currently, the only difference between this and describeItem() is that
	 * this specially handles typed nodes.
	 * </p>
	 */
    @Override
	public String describeItemFully(CodeNode item) {
		
		// Typed nodes are described by their typed name. Everything else, including null, falls
		// back to describeItem.
		if (item == null || !item.isTyped())
			return this.describeItem (item);
		
		return ((TypedNode)item).getTypedName().toString();
		
	}

    @Override
    public String describeLayer(Pattern pattern) {
        
        // With no flavor the layer type is "unknown". An empty or null pattern text gives null.
        if (flavor == null)
            return "unknown";
        
        // A comma, or a wildcard before the last character, means a bundle. A single trailing
        // wildcard means a folder, and no wildcard means a module. E.g. "a.*.c" is a bundle,
        // "a.b.*" a folder, "a.b" a module.
        if (pattern instanceof TextPattern) {
        
        	String s = pattern.getText();
        	
        	if (s == null || s.length() == 0)
        		return null;
        	
        	for (int i=0; i < s.length(); i++) {
        		
        		char ch = s.charAt(i);
        		
        		if (ch == ',')
        			return "bundle";
        		
        		else if (ch == '*' || ch == '?')
        			if (i == s.length() - 1)
        				return flavor.getFolderTypeName();
            		else
        				return "bundle";
        		
        	}
        	
        	return flavor.getModuleTypeName();
        	
        }
        
        return null;
        
    }

    
    @Override
    public CodeNode resolveLayerItem (Pattern layer, ModelTree tree)
    {

        // A node already bound to the pattern wins. Otherwise the text is split into path
        // components and looked up in the tree.
        if (layer instanceof TextPattern) {
            
            if (layer.getNode() != null)
                return layer.getNode();
            
            String name = layer.getText();
            
            // A comma list names several items and cannot resolve to one node, so it gives null.
            if (name != null && !name.contains(","))
            {
            	
                // Strip one trailing wildcard, then one trailing separator of the language pack's naming
                // context, so "a.b.*" looks up the same node as "a.b".
                if (name.endsWith("*") || name.endsWith("?"))
                	name = name.substring (0, name.length()-1);
                
                if (name.endsWith( languagePack.getNamingContext().getSeparatorChar()+""))
                	name = name.substring (0, name.length()-1);
                
            
                // StringTokenizer skips empty tokens, so doubled or leading separators produce no
                // empty components.
                StringTokenizer tok = new StringTokenizer(name, languagePack.getNamingContext().getSeparatorChar()+"");
                String[] comps = new String[tok.countTokens()];
                
                for (int i=0; tok.hasMoreTokens(); i++)
                    comps[i] = tok.nextToken();
                
                
                return tree.findNode(comps, null, null, languagePack.getNamingContext().getSeparatorChar(), false);
            
            }
        }
        
        return null;
        
    }

}
