/*
 * Single ring element holding a replaceable value and a link to the next node, which RingBuffer
 * sets.
 */
package com.calnelor.ultraman.config.buffer;

public class RingNode<T> {
        //数据存储
        private T obj;
        //下一个节点
        private RingNode<T> next;
        //构造函数
        public RingNode(T obj){
            this.obj = obj;
        }

        public void setObject(T object){
            this.obj = object;
        }

        /**
         * next stays null until a RingBuffer links the node.
         */
        public void setNext(RingNode<T> ringNode){
            next = ringNode;
        }

        public RingNode<T> next(){
            return next;
        }

        public T getObject(){
            return obj;
        }
}
