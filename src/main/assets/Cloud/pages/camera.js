// 拍照上传：app.openCamera() 拍照，成功后 WebShowActivity 调 showPicture(路径)；
// 点图片由 app.showPictrue(路径) 预览，预览里删除后 WebShowActivity 调 deletePicture()。
var shown = null;
function showPicture(path) {
  var img = document.createElement('img');
  img.src = 'file://' + path;
  img.style.width = '30%';
  img.onclick = function () { shown = img; app.showPictrue(path); };
  document.getElementById('pictures').appendChild(img);
}
function deletePicture() {
  if (shown) { shown.parentNode.removeChild(shown); shown = null; }
}
