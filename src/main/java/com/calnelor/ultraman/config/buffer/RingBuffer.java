/*
 * Circular singly linked list of nodes with a moving cursor. Each added node is linked after the
 * cursor and back to root. A side list keeps the nodes in insertion order, and moveNext advances
 * the cursor, wrapping from the last node to root.
 */
package com.calnelor.ultraman.config.buffer;

import java.util.LinkedList;
import java.util.List;
import java.util.function.Supplier;

/**
 * 环缓冲区
 * @param <T> 包含的对象类型
 */
public class RingBuffer<T> {
    private List<RingNode<T>> ringNodeList = new LinkedList<RingNode<T>>();
    private RingNode<T> root;
    private RingNode<T> current;
    /**
     * Fills the ring with size nodes from the supplier. For example, size 3 gives root → n1 → n2 →
     * root with current on n2, so getNext() then returns root. Size 1 leaves root pointing to
     * itself.
     */
    public RingBuffer(int size, Supplier<T> supplier){
        if(size <= 0){
            throw new RuntimeException("RingBuffer size should over 0");
        }
        root = new RingNode<>(supplier.get());
        setRoot(root);
        for(int i = 1; i < size; i++){
            RingNode<T> ringNode = new RingNode<>(supplier.get());
            addNode(ringNode);
        }
    }

    /**
     * Builds a one-node ring around the given node, overwriting any next link it had so that it
     * links to itself.
     */
    public RingBuffer(RingNode<T> root){
        setRoot(root);
    }

    private void setRoot(RingNode<T> root){
        this.root = root;
        current = this.root;
        current.setNext(root);
        ringNodeList.add(root);
    }

    /**
     * 添加新的节点
     */
    public void addNode(RingNode<T> node){
        current.setNext(node);
        node.setNext(root);
        current = node;
        ringNodeList.add(node);
    }

    public RingNode<T> getRoot(){
        return root;
    }

    public List<RingNode<T>> getRingNodeList(){
        return ringNodeList;
    }

    public RingNode<T> getCurrent(){
        return current;
    }

    public RingNode<T> getNext(){
        return current.next();
    }

    public void moveNext(){
        current = current.next();
    }
}
