package com.dradelor.domain;

/**
 * 카테고리
 * */
public class Category extends Code{

}
