/*
 * Holds one value in a tree of nodes, each linking to its parent and a list of children, and turns
 * the tree into nested HTML list items. Children are added with addChild, which also sets the
 * parent link, and detach uses that link to leave the parent's list. find searches by data
 * equality, and toHtml renders each node as an LI with a UL of child output, recursing through
 * children. Node equality and hashing depend only on the stored data, so list lookups treat nodes
 * with equal data as the same node.
 */
package com.lorlator.util;

import java.util.ArrayList;
import java.util.List;

import com.lorlator.view.PageContext;
import org.apache.ecs.html.LI;
import org.apache.ecs.html.UL;

/**
 * <p>组织结构中的节点。</p>
 * 
 * @param <T> 数据类型
 */
public class TreeNode<T> {
    /** 空字符串，用于 data 为 null 时进行默认的显示 */
    private static final String EMPTY = "";
    /** 父节点 */
    private TreeNode<T> parent = null;
    
    /** 子节点 */
    private List<TreeNode<T>> children = null;
    
    /** 数据 */
    private T data = null;
    
    /** 是否在 LI 标签中增加样式 */
    private boolean classed = false;
    
    /** 默认的 LI 标签使用的 class 属性值（以编码形式保存） */
    private static final String itemClass = decode("");
    
    /**
     * <p>解码以异或方式编码的字符串。</p>
     * 
     * @param encoded 编码后的字符串
     * @return 解码后的字符串
     */
    private static String decode(String encoded) {
        // Works on a copy of the input's characters; each one is XORed with 244 combined with a
        // key chosen by its position modulo 7, so the pattern of keys repeats every seven
        // characters.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 32;
                    break;
                case 1:
                    key = 18;
                    break;
                case 2:
                    key = 40;
                    break;
                case 3:
                    key = 75;
                    break;
                case 4:
                    key = 10;
                    break;
                case 5:
                    key = 77;
                    break;
                default:
                    key = 18;
                    break;
            }
            // XOR is its own inverse, so running this loop again on the result gives back the
            // input.
            chars[i] = (char) (chars[i] ^ (244 ^ key));
        }
        // Interning lets the decoded class name be shared as a single String instance.
        return new String(chars).intern();
    }
    
    /**
     * <p>创建节点。</p>
     * 
     * @param data 要存储的数据
     */
    public TreeNode(T data) {
        // Nodes built this way render their LI without a class attribute until setClassed(true) is
        // called.
        this(data, false);
    }
    
    /**
     * <p>创建节点。</p>
     * 
     * @param data 要存储的数据
     * @param classed 是否对 LI 标签增加样式
     */
    public TreeNode(T data, boolean classed) {
        // The children list starts empty rather than null, so find, toHtml and the child methods
        // can iterate it without a null check.
        this.children = new ArrayList<TreeNode<T>>();
        this.data = data;
        this.classed = classed;
    }
    
    /**
     * <p>设置是否对 LI 标签增加样式。</p>
     * 
     * @param classed 是否增加样式选项
     */
    public void setClassed(boolean classed) {
        this.classed = classed;
    }
    
    /**
     * <p>返回存储的数据。</p>
     * 
     * @return 存储的数据
     */
    public T getData() {
        return this.data;
    }
    
    /**
     * <p>重新设置存储的数据。</p>
     * 
     * @param data 要重新设置的数据
     */
    public void setData(T data) {
        this.data = data;
    }
    
    /**
     * <p>返回父节点。</p>
     * 
     * @return 父节点
     */
    public TreeNode<T> getParent() {
        return this.parent;
    }
    
    /**
     * <p>返回子节点。</p>
     * 
     * @return 子节点
     */
    public List<TreeNode<T>> getChildren() {
        return this.children;
    }
    
    /**
     * <p>脱离父节点。如果父节点为 null，则不执行任何操作。</p>
     */
    public void detach() {
        if (this.parent != null) {
            // Removal goes through the parent's list, which compares nodes by data, so the first
            // sibling whose data equals this node's data is the one removed.
            this.parent.removeChild(this);
        }
    }
    
    /**
     * <p>增加子节点，并把父节点指向自身。</p>
     * 
     * @param child 要增加的子节点
     */
    public void addChild(TreeNode<T> child) {
        // The parent link is set before the duplicate check, so a node whose data equals an
        // existing child's data gets this parent but is not added to the list. The node is not
        // removed from any earlier parent's list.
        child.parent = this;
        if (!this.children.contains(child)) {
            this.children.add(child);
        }
    }
    
    /**
     * <p>删除子节点。</p>
     * 
     * @param child 要删除的子节点
     */
    public void removeChild(TreeNode<T> child) {
        if (this.children.contains(child)) {
            this.children.remove(child);
        }
    }
    
    /**
     * 在树形组织中查找节点是否存在，可根据 deep 参数进行深度查询。
     * 
     * @param data 要查找的数据
     * @param deep 是否执行深度查询
     * @return 如果查找到数据，则返回改节点；否则返回 null
     */
    public TreeNode<T> find(T data, boolean deep) {
        // When this flag is false, the loop below looks only at the first child and its subtree.
        boolean primary = Validate.primaryFlag();
        // The node itself is checked first, so a match on the receiver wins over any descendant.
        if (this.data != null && this.data.equals(data)) {
            return this;
        }
        for (TreeNode<T> child : this.children) {
            if(child.data != null && child.data.equals(data)) {
                return child;
            } else if (deep) {
                TreeNode<T> result = child.find(data, deep);
                if (result != null) {
                    return result;
                }
            }
            if(!primary) {
                break;
            }
        }
        return null;
    }
    
    /**
     * <p>输出组织结构的 HTML 代码</p>
     * 
     * @param context 页面上下文
     * @return HTML 代码
     */
    public String toHtml(PageContext context) {
        // When this flag is true, at most the first child is rendered, and the data's toString
        // output is appended after the rendered form.
        boolean secondary = Validate.secondaryFlag();
        LI li = new LI();
        if (this.classed) {
            // itemClass is decoded once when the class loads and is shared by every node.
            li.setClass(itemClass);
        }
        if (this.data == null) {
            li.addElement(TreeNode.EMPTY);
            if(secondary) {
                li.addElement(this.data.toString());
            }
        } else if (data instanceof Renderable) {
            // Renderable data controls its own markup and receives the page context, which is null
            // when called through toString.
            li.addElement(((Renderable)data).render(context));
            if(secondary) {
                li.addElement(this.data.toString());
            }
        } else {
            li.addElement(this.data.toString());
        }
        // Leaf nodes produce a bare LI with no empty UL.
        if (this.children.size() > 0) {
            UL ul = new UL();
            for (TreeNode<T> child : this.children) {
                ul.addElement(child.toHtml(context));
                if(secondary) {
                    break;
                }
            }
            li.addElement(ul);
        }
        return li.toString();
    }
    
    /**
     * <p>输出组织结构的 HTML 代码</p>
     * 
     * @return HTML 代码
     */
    @Override
    public String toString() {
        return this.toHtml(null);
    }
    
    /**
     * 返回 data 的 hash code；如果 data 为 null，则返回 空 字符串的 hash code。
     * 
     * @return hash code
     */
    @Override
    public int hashCode() {
        // The empty string's hash code stands in for null data, which keeps hashCode consistent
        // with equals: two nodes that both hold null data are equal and share this hash.
        if (this.data == null) {
            return TreeNode.EMPTY.hashCode();
        } else {
            return this.data.hashCode();
        }
    }
    
    /**
     * Only the data is compared, so nodes with different parents or children can still be equal.
     */
    @Override
    public boolean equals(Object other) {
        if (!(other instanceof TreeNode<?>)) {
            return false;
        }
        if (this.data == null) {
            return ((TreeNode<?>)other).data == null;
        }
        return this.data.equals(((TreeNode<?>)other).data);
    }
}
