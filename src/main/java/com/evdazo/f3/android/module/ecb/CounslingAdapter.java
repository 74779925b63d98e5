/*
 * Lists question-and-answer entries for ShoppingCounslingUI, one row per Counsling. Each row shows
 * the question with a "问：" prefix and the answer with an "答：" prefix.
 */
package com.evdazo.f3.android.module.ecb;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdazo.f3.ec690588.android.R;

import java.util.ArrayList;
import java.util.List;

public class CounslingAdapter extends BaseAdapter {
  
  private ShoppingCounslingUI mContext;
  private LayoutInflater inflater;
  /**
   * Replaced by setCounslingList. After that, the adapter reads whatever list the caller passed
   * in.
   */
  private List<Counsling> counslingList = new ArrayList<Counsling>();
  
  public CounslingAdapter(ShoppingCounslingUI mContext) {
    this.mContext = mContext;
    inflater = LayoutInflater.from(mContext);
  }
  
  public List<Counsling> getCounslingList() {
    return counslingList;
  }

  public void setCounslingList(List<Counsling> counslingList) {
    this.counslingList = counslingList;
  }

  @Override
  public int getCount() {
    return counslingList.size();
  }

  @Override
  public Object getItem(int position) {
    return counslingList.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    
   Counsling bean = (Counsling) getItem(position);
   ViewHolder holder;
    if(convertView == null){
      convertView = inflater.inflate(R.layout.module_ecb_shopcounsling_listitem, null);
      holder = new ViewHolder();
      holder.tvQuestion = (TextView) convertView.findViewById(R.id.tv_shop_counsling_question);
      holder.tvAnswer = (TextView) convertView.findViewById(R.id.tv_shop_counsling_answer);
      convertView.setTag(holder);
    }else{
      holder = (ViewHolder) convertView.getTag();
    }
    // Both texts are set only when the question view was found in the layout.
    if(holder.tvQuestion !=null){
      holder.tvQuestion.setText("问：" + bean.getQuestion());
      holder.tvAnswer.setText("答：" + bean.getAnswer());
    }
    
    return convertView;
  }
  
  class ViewHolder{
    TextView tvQuestion;
    TextView tvAnswer;
    
  }

}
